/*
 * Singleton that collects Android app monitoring data and sends it on one single-thread executor.
 * The data covers page resumes and pauses, custom and business events, module timings, ANR traces
 * and log files, each kept as text in a field. init must run with a context before anything is
 * sent. It moves values the Store buffered in memory into the ContentStore, installs the Java and
 * native crash handlers once, starts the ANR watchdog and queues the first uploads. Failed
 * payloads go through saveToQueue, which encrypts them into a content-store record under their
 * queue name. SettingManager applies server settings to the StatisticsSetting, UploadConfig and
 * SamplingConfig that the getters expose.
 */
package com.mivaro.statistics.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.statistics.CloudytraceListener;
import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.agent.outenum.AppLaunchType;
import com.mivaro.statistics.agent.outenum.ModuleDataType;
import com.mivaro.statistics.anr.AnrMonitor;
import com.mivaro.statistics.anr.SmEncryptUtils;
import com.mivaro.statistics.beans.AnrEntry;
import com.mivaro.statistics.beans.LogFileInfo;
import com.mivaro.statistics.beans.SysDataBean;
import com.mivaro.statistics.config.StatisticsSetting;
import com.mivaro.statistics.contentprovider.StatisticContentProvider;
import com.mivaro.statistics.data.DataUris;
import com.mivaro.statistics.funtion.NativeCrashHandler;
import com.mivaro.statistics.task.LogFileSendTask;
import com.mivaro.statistics.upload.StatisticsUploader;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The statistics SDK's core: holds the app key, user, page trace and collected payloads, and runs
 * the send tasks (one worker thread) that upload them through StatisticsUploader. Payloads that
 * fail to upload are queued in the content store and sent again by the queue tasks.
 */
public class StatisticsService {

    /**
     * volatile so that a thread which sees a non-null value in the unlocked check of getInstance
     * also sees the fully constructed object.
     */
    private static volatile StatisticsService instance;

    /** Last signal strength the phone listener reported. */
    public static String signalStrengthValue = "";

    public Context context;
    /**
     * Starts true. Both init and onSettingRequestFinished clear it, and isUploadReady stays false
     * until one of them has.
     */
    public volatile boolean initializing = true;
    /**
     * Starts true so the first onResume opens a session. access$8900 sets it again, and the next
     * resume then opens a new session.
     */
    public volatile boolean paused = true;
    public String sessionStartTime = "";
    public String activeStartTime = "";
    public String activeEndTime = "";
    public long activeEndMillis;
    /** 1 wifi, 2 mobile, 3 none, 0 unknown. */
    public int networkType;
    public String netType = "";

    /**
     * The setters below replace these with the latest record. runData is the only one that grows:
     * appendRecord adds each record to it with a "|" separator.
     */
    public String customData = "";
    public String businessData = "";
    public String businessJsonData = "";
    public String crashData = "";
    public String dnsData = "";
    public String httpData = "";
    public String perfData = "";
    public String runData = "";
    public String timeData = "";
    public String acsData = "";
    public String adrData = "";
    public String ajaxData = "";
    public String anrData = "";
    public String codePerfData = "";
    public String fstData = "";
    public String httpErrorData = "";
    public String jsErrorData = "";
    public String slowPerfData = "";
    public String webViewData = "";
    public String webViewErrorData = "";
    public String socketBasicData = "";
    public String socketRwData = "";
    public String socketExceptionData = "";
    public String socketTimeData = "";

    /**
     * Guarded by its own monitor in both uploadAnrData and access$5200. uploadAnrData reads it
     * after AnrDataLoader has run.
     */
    public final List<AnrEntry> anrList = new ArrayList<>();
    public final List<String> cachedData = new ArrayList<>();
    /**
     * Null until init runs. saveToQueue, uploadLogFile and sendQueuedLogFiles check for this and
     * do nothing without it.
     */
    public ContentStore contentStore;
    public final Store store = new Store();
    public final DbManager dbManager = new DbManager();

    private final StatisticsSetting setting = new StatisticsSetting();
    private final UploadConfig config = new UploadConfig();
    private final SamplingConfig samplingConfig = new SamplingConfig();
    private final SettingManager settingManager = new SettingManager();
    /**
     * One worker thread, so the tasks run one at a time in the order they were submitted. For
     * example, init's system-data upload always finishes before its ANR upload starts.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Start times keyed by the strings startModule returns. setModuleInitTimeData removes the key,
     * so each key produces at most one timing.
     */
    private final Map<String, Long> moduleStarts = new ConcurrentHashMap<>();
    private Handler handler;

    private String appKey;
    private String channel = "";
    private int serverEnv;
    private String cellPhoneType = "";
    private String userId = "";
    private String memberLevel = "";
    private String buyerType = "";
    private String currentPage = "";
    private String deviceToken = "";
    private String location = "";
    private String serverOffset = "0";
    private long logFileCacheSize;
    /**
     * The crash switches are read when init installs the handlers. Changing them after the first
     * init does not uninstall anything.
     */
    private boolean crashEnabled = true;
    private boolean nativeCrashEnabled = true;
    private boolean fatalExceptionEnabled;
    private boolean locationEnabled = true;
    private boolean updateRatio = true;
    /**
     * These guards keep repeated init calls, for example through onResume or enableLocation, from
     * installing handlers or starting the watchdog twice.
     */
    private boolean crashHandlerInstalled;
    private boolean nativeCrashHandlerInstalled;
    private boolean anrWatchStarted;
    private static final long ANR_TICK_MILLIS = 1000;
    private CloudytraceListener statisticsListener;

    private StatisticsService() {
    }

    public static StatisticsService getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists. The second
        // check stops two threads that raced past the first one from each creating an instance.
        if (instance == null) {
            synchronized (StatisticsService.class) {
                if (instance == null) {
                    instance = new StatisticsService();
                }
            }
        }
        return instance;
    }

    /** Same as getInstance (the name its native-crash and thread-pool callers use). */
    public static StatisticsService a() {
        return getInstance();
    }

    public static void setDebug(boolean debug) {
        // Both logger switches follow the one flag.
        Logger.enabled = debug;
        Logger.logEnable = debug;
    }

    /** Gives the calling worker thread a Looper if it has none. */
    public static void prepare() {
        // Looper.prepare throws if the thread already has a Looper, so the call is made only when
        // none exists.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
    }

    public static void onSettingRequestFinished() {
        // Clears the same flag that init clears, so uploads also become ready when settings finish
        // before init.
        getInstance().initializing = false;
    }

    /** The page currently traced (the event code for SDK-internal error reports). */
    public static String p() {
        return getInstance().currentPage;
    }

    // ---- accessors the send tasks use (named after the accessors they were compiled against) ----

    /** The system data (device, app and user facts) every upload carries. */
    public static String access$7600(StatisticsService service) {
        return service.buildSysData();
    }

    /** Clears the saved ANR data. */
    public static void access$5200(StatisticsService service) {
        // Clears the field, the list (under its own lock, as uploadAnrData takes it) and the
        // persisted "anr_data" entry, so no copy survives to be sent again.
        service.anrData = "";
        synchronized (service.anrList) {
            service.anrList.clear();
        }
        service.dbManager.deleteData("anr_data");
    }

    /** Marks the session paused. */
    public static void access$8900(StatisticsService service) {
        service.paused = true;
    }

    /** Sends the queued log files after delayMillis. */
    public static void access$7000(final StatisticsService service, int delayMillis,
                                   final CloudytraceLogFileUploadListener listener) {
        // The upload handler thread only waits out the delay. sendQueuedLogFiles then hands the
        // actual work to the executor.
        service.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                service.sendQueuedLogFiles(listener);
            }
        }, delayMillis);
    }

    /** Initialises with the context: store, provider URIs and crash capture. */
    public static void access$7100(StatisticsService service, Context context) {
        service.init(context);
    }

    // ---- setup ----

    private synchronized void init(Context paContext) {
        // A null context leaves every field untouched, so a later call with a real context still
        // performs the full setup.
        if (paContext == null) {
            return;
        }
        // The application context is preferred because this singleton outlives any single
        // component. The passed context is kept only when it returns no application context.
        context = paContext.getApplicationContext() != null ? paContext.getApplicationContext() : paContext;
        StatisticContentProvider.initAuthority(context);
        DataUris.init();
        contentStore = ContentStore.getInstance(context);
        // Values written before init were buffered in memory. They are copied into the content
        // store and the map is cleared, and from then on every Store get, put and remove goes
        // straight to the content store.
        synchronized (store.memory) {
            store.backing = contentStore;
            for (Map.Entry<String, String> entry : store.memory.entrySet()) {
                contentStore.saveValue(entry.getKey(), entry.getValue());
            }
            store.memory.clear();
        }
        // Installed only while crash capture is enabled and not yet installed. Disabling it before
        // the first init means no handler is ever installed.
        if (crashEnabled && !crashHandlerInstalled) {
            new CrashHandler().install();
            crashHandlerInstalled = true;
        }
        if (nativeCrashEnabled && !nativeCrashHandlerInstalled) {
            new NativeCrashHandler().initNativeCrashHandler(context);
            nativeCrashHandlerInstalled = true;
        }
        // An app key set before the content store existed was held only in the field. This
        // persists it, and setAppKey covers later changes.
        if (!TextUtils.isEmpty(appKey)) {
            contentStore.saveValue("appKey", appKey);
        }
        // Clearing this here lets isUploadReady turn true without waiting for
        // onSettingRequestFinished.
        initializing = false;
        if (updateRatio) {
            // ServiceRef wraps this service for the system-data task.
            executor.execute(new SysDataUploader(new ServiceRef(this)));
        }
        if (nativeCrashEnabled) {
            executor.execute(new DeviceInfoUploadTask(this));
        }
        startAnrWatch();
        // Queued last, so the ANR upload runs only after the system-data and device-info tasks
        // submitted above.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                uploadAnrData();
            }
        });
    }

    /**
     * Watches the main thread: a probe is posted, and each second the time it has waited (until it
     * ran) goes to AnrMonitor, which checks the system for a not-responding process after 5 s. The
     * next probe is posted once the last one ran.
     */
    private void startAnrWatch() {
        // AnrMonitor is initialised on every call, even when the watchdog already runs or the
        // device is unsupported.
        AnrMonitor.getInstance().init(context);
        if (anrWatchStarted || !AnrMonitor.isSupported()) {
            return;
        }
        anrWatchStarted = true;
        // A probe posted to the main looper runs only when the main thread gets through its queue,
        // so the time until it runs measures how blocked that thread is.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread watchdog = new Thread(new Runnable() {
            @Override
            public void run() {
                // Zero means the current probe has not run yet. Otherwise it holds the time the
                // probe ran.
                final AtomicLong ran = new AtomicLong();
                long posted = 0;
                while (true) {
                    // A new probe is posted only on the first pass or after the last one ran. A
                    // stuck main thread therefore never has more than one probe waiting.
                    if (posted == 0 || ran.get() != 0) {
                        ran.set(0);
                        posted = StatisticsUtils.nowMillis();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ran.set(StatisticsUtils.nowMillis());
                            }
                        });
                    }
                    try {
                        Thread.sleep(ANR_TICK_MILLIS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the watchdog loop for good.
                        return;
                    }
                    // Example: a probe posted at 10000 while the main thread is stuck reports 1000
                    // at 11000 and 2000 at 12000. If it ran at 10300, 300 is reported once, and
                    // the next pass posts a fresh probe.
                    long delay = ran.get() == 0 ? StatisticsUtils.nowMillis() - posted : ran.get() - posted;
                    AnrMonitor.getInstance().checkAnr(delay);
                }
            }
        }, "cloudytrace-anr-watch");
        // As a daemon, the watchdog does not keep the process alive on its own.
        watchdog.setDaemon(true);
        watchdog.start();
    }

    /**
     * Sends the ANR traces recorded since the last upload (newest first), remembering the newest
     * trace's header so it is not sent again.
     */
    void uploadAnrData() {
        // The loader runs synchronously on the calling thread, so the list is filled before it is
        // read below.
        new AnrDataLoader(this).run();
        synchronized (anrList) {
            if (anrList.isEmpty()) {
                return;
            }
            org.json.JSONArray array = new org.json.JSONArray();
            for (AnrEntry entry : anrList) {
                JSONObject item = new JSONObject();
                try {
                    item.put("time", entry.getTime());
                    item.put("content", entry.getContent());
                } catch (Exception e) {
                    // A trace whose fields cannot be put into JSON is left out, and the rest are
                    // still sent.
                    continue;
                }
                array.put(item);
            }
            // Only the newest trace's first line is saved, or its whole content when there is no
            // newline or the text starts with one. For example, "header\nbody" stores "header".
            String content = anrList.get(0).getContent();
            int lineEnd = content.indexOf('\n');
            contentStore.saveValue("anrTag", lineEnd > 0 ? content.substring(0, lineEnd) : content);
            anrData = array.toString();
        }
        // Runs after the list lock is released, on the same thread, and reads the anrData just
        // set.
        new UploadAnrTask(this).run();
    }

    public void enableCrash(boolean enable) {
        crashEnabled = enable;
    }

    public void enableNativeCrash(boolean enable) {
        nativeCrashEnabled = enable;
    }

    public void enableFatalException(boolean enable) {
        fatalExceptionEnabled = enable;
    }

    public void setAppKey(String key) {
        appKey = key;
        // Persisted at once only when the content store exists. Otherwise init persists the key
        // later.
        if (contentStore != null && key != null) {
            contentStore.saveValue("appKey", key);
        }
    }

    public String getAppKey() {
        return appKey;
    }

    public void enableLocation(boolean enable, Context paContext) {
        locationEnabled = enable;
        // This setter also initialises the SDK with the given context. While location is disabled,
        // buildSysData sends an empty location.
        init(paContext);
    }

    public void setIsUpdateRatio(boolean update) {
        updateRatio = update;
    }

    public void setStatisticsListener(CloudytraceListener listener) {
        statisticsListener = listener;
    }

    public void setChannel(String paChannel) {
        channel = paChannel;
    }

    public void setServerEnv(int env) {
        serverEnv = env;
    }

    /** The environment selector the uploader builds its URL from (a ServerEnv ordinal). */
    public String getHost() {
        // The numeric environment is returned as text, for example 2 becomes "2". getUploadParams
        // returns the same value.
        return String.valueOf(serverEnv);
    }

    public String getUploadParams() {
        return getHost();
    }

    public void setCellPhoneType(String type) {
        cellPhoneType = type;
    }

    public void setUserId(String id) {
        // Null becomes "", so the system data never carries a null user.
        userId = id == null ? "" : id;
    }

    public void setUserId(String userCode, String memberLev, String type) {
        setUserId(userCode);
        memberLevel = memberLev == null ? "" : memberLev;
        buyerType = type == null ? "" : type;
    }

    public String getUserId() {
        return userId;
    }

    public void setCustomLocation(String country, String district, String province, String city,
                                  String longitude, String latitude) {
        // The text order differs from the parameter order: district comes after city. For example
        // ("CN", "D", "P", "C", "1.0", "2.0") gives "CN|P|C|D|1.0|2.0".
        location = country + "|" + province + "|" + city + "|" + district + "|" + longitude + "|" + latitude;
    }

    public void setLogFileCacheSize(long size) {
        logFileCacheSize = size;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceKeyString() {
        // The ID is generated once, as a dash-less random UUID of 32 hex characters, and stored.
        // Later calls return the stored value. Before init it lives only in the memory map, which
        // init copies into the content store.
        String deviceId = store.get("deviceID", "");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            store.put("deviceID", deviceId);
        }
        return deviceId;
    }

    // ---- page trace ----

    /**
     * A page came to the front: starts a session if the app was in the background, and records
     * the page (its given name, else its class name) in the run data.
     */
    public void onResume(Context paContext, String pageName) {
        // The first resume can start the SDK by itself, because it runs init when no context is
        // set yet.
        if (context == null) {
            init(paContext);
        }
        // An empty page name falls back to the context's class name, and a null context to "".
        String name = !TextUtils.isEmpty(pageName) ? pageName
                : (paContext == null ? "" : paContext.getClass().getName());
        currentPage = name;
        // A session starts only on the first resume after a pause. Resumes between pages of a
        // running session keep the original start time.
        if (paused) {
            paused = false;
            sessionStartTime = StatisticsUtils.currentTimeString();
            activeStartTime = sessionStartTime;
        }
        appendRecord("run", "resume", name);
    }

    public void onPause() {
        // The pause record is appended even before init. The pause task is queued only once a
        // context exists.
        appendRecord("run", "pause", currentPage);
        if (context != null) {
            executor.execute(new OnPauseTask(this));
        }
    }

    public void setPageTraceName(Context paContext, String pageName) {
        // The context argument is not used; only the page name is kept.
        currentPage = pageName;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    /**
     * kind picks only the storage key, for example "run" gives "run_data". Every record is added
     * to runData whatever the kind.
     */
    private void appendRecord(String kind, String action, String page) {
        try {
            JSONObject record = new JSONObject();
            record.put("action", action);
            record.put("page", page);
            record.put("time", StatisticsUtils.currentTimeString());
            // Locks the service so that two concurrent appends cannot lose a record. Two records
            // become "{...}|{...}".
            synchronized (this) {
                runData = TextUtils.isEmpty(runData) ? record.toString() : runData + "|" + record;
            }
            // Stored outside the lock, so the stored value may trail a concurrent append.
            store.put(kind + "_data", runData);
        } catch (Exception e) {
            Logger.error("page trace: " + e);
        }
    }

    /** Sends the collected page trace, HTTP and timing data. */
    public void uploadMonitorData() {
        // Without a context nothing is queued, and the collected page trace stays in runData.
        if (context != null) {
            executor.execute(new RunDataCleanupTask(this));
        }
    }

    // ---- events ----

    public void setPerfData(String appVersion, String signalStrength, String timestamp,
                            String requestLength, String responseLength) {
        // The five values are joined with "|" in parameter order and both kept in the field and
        // stored.
        perfData = appVersion + "|" + signalStrength + "|" + timestamp + "|" + requestLength + "|" + responseLength;
        store.put("perf_data", perfData);
    }

    /**
     * Records a custom event (eventType, traceId, eventCode and its data, a map becoming JSON) and
     * sends it.
     */
    public void setCustomData(String eventType, String traceId, String eventCode, Object data, boolean immediately) {
        try {
            JSONObject record = new JSONObject();
            record.put("eventType", eventType);
            record.put("traceId", traceId);
            record.put("eventCode", eventCode);
            // A Map becomes a nested JSON object. Any other value, null included, is stored as its
            // String.valueOf text, so null becomes "null".
            if (data instanceof Map) {
                record.put("data", new JSONObject((Map<?, ?>) data));
            } else {
                record.put("data", String.valueOf(data));
            }
            record.put("page", currentPage);
            record.put("time", StatisticsUtils.currentTimeString());
            customData = record.toString();
        } catch (Exception e) {
            Logger.error("custom data: " + e);
            return;
        }
        // Without a context the record is only kept in the field, and the next event replaces it.
        if (context != null) {
            executor.execute(new CustomDataSendTask(this));
        }
    }

    public String buildCustomData() {
        return customData;
    }

    public void setBusiExceptionData(String module, String page, String business, String api, String parameters,
                                     String retCode, String retMsg, String traceId, String flag) {
        try {
            JSONObject record = new JSONObject();
            record.put("module", module);
            record.put("page", page);
            record.put("business", business);
            record.put("api", api);
            record.put("parameters", parameters);
            record.put("retCode", retCode);
            record.put("retMsg", retMsg);
            record.put("traceId", traceId);
            record.put("flag", flag);
            record.put("time", StatisticsUtils.currentTimeString());
            businessData = record.toString();
        } catch (Exception e) {
            Logger.error("business data: " + e);
            return;
        }
        if (context != null) {
            executor.execute(new BusinessDataSendTask(this));
        }
    }

    public String getBusinessData() {
        return businessData;
    }

    public String getBusinessKey() {
        return businessJsonData;
    }

    public String interceptBusinessJson(String json) {
        // Null becomes "". Any other text is returned unchanged.
        return json == null ? "" : json;
    }

    public String getFstData() {
        return fstData;
    }

    public void collectAdrData() {
        // The current value is passed as the default, so it is kept when nothing is stored under
        // "adr_data".
        adrData = store.get("adr_data", adrData);
    }

    public void setAppLaunchTimeData(AppLaunchType type, String nav, long time) {
        // Stores the enum constant's name, the navigation text and the time, joined with "|".
        fstData = type.name() + "|" + nav + "|" + time;
    }

    public String startModule(String moduleName, String clickTraceId) {
        // The nanoTime suffix makes repeated starts of the same module and trace ID produce
        // distinct keys, in the form "module#trace#nanos".
        String key = moduleName + "#" + clickTraceId + "#" + System.nanoTime();
        moduleStarts.put(key, StatisticsUtils.nowMillis());
        return key;
    }

    public void setModuleInitTimeData(ModuleDataType type, String returnKey) {
        // A null or unknown key, or a key already used, leaves codePerfData unchanged.
        Long start = returnKey == null ? null : moduleStarts.remove(returnKey);
        if (start != null) {
            // For example, a start at 1000 finished at 1250 gives "type|key|250".
            codePerfData = type + "|" + returnKey + "|" + (StatisticsUtils.nowMillis() - start);
        }
    }

    public void setModuleTime(String returnKey, long onRequest, long onResponse, long onParseJsonStart,
                              long onParseJsonEnd, long onGenerateModelStart, long onGenerateModelEnd) {
        // Each segment is the end minus the start of one phase. For example, a request at 100 with
        // its response at 400 gives 300.
        codePerfData = returnKey + "|" + (onResponse - onRequest) + "|" + (onParseJsonEnd - onParseJsonStart)
                + "|" + (onGenerateModelEnd - onGenerateModelStart);
    }

    // ---- upload gates ----

    public boolean canUpload() {
        // Every gate needs both a context, meaning init has run, and a non-empty app key.
        return context != null && !TextUtils.isEmpty(appKey);
    }

    public boolean isUploadReady() {
        return canUpload() && !initializing;
    }

    public boolean isUploadEnabled() {
        // A collect mode of 0 from the settings turns uploads off.
        return canUpload() && setting.getCollectMode() != 0;
    }

    public boolean isCrashCollectEnabled() {
        return crashEnabled;
    }

    public boolean isOOMEEnabled() {
        return fatalExceptionEnabled;
    }

    public boolean isSendImmediatelySampling() {
        // This check and isLogFileSampling both test only the log-file rate, which defaults to
        // 100. Both return true unless the server sets it to 0 or below.
        return samplingConfig.getLogFileSamplingRate() > 0;
    }

    public boolean isLogFileSampling() {
        return samplingConfig.getLogFileSamplingRate() > 0;
    }

    /** Crash data (2) and the page trace (1) are sent on demand. */
    public void triggerUpload(int type) {
        // Without a context no trigger does anything. Types other than 1 and 2 are ignored.
        if (context == null) {
            return;
        }
        if (type == 2) {
            // The crash data is read from the store, and a task is queued only when some is
            // stored.
            crashData = store.get("crash_data", "");
            if (!TextUtils.isEmpty(crashData)) {
                executor.execute(new CrashDataSendTask(this));
            }
        } else if (type == 1) {
            uploadMonitorData();
        }
    }

    // ---- queue ----

    /** Keeps a payload that failed to upload, encrypted with its key, for the queue tasks. */
    public void saveToQueue(String data, String queueName, String sm4Key) {
        // Without a content store or with empty data, the payload is dropped and no record is
        // written.
        if (contentStore == null || TextUtils.isEmpty(data)) {
            return;
        }
        // The record has three "!@!"-separated parts: the SM4-encrypted system data, the
        // SM4-encrypted payload under the queue name, and the SM4 key itself under SM2. One key
        // covers both data parts.
        String record = "sys_data:" + SmEncryptUtils.sm4CbcEncrypt(buildSysData(), sm4Key)
                + "!@!" + queueName + ":" + SmEncryptUtils.sm4CbcEncrypt(data, sm4Key)
                + "!@!key_data:" + SmEncryptUtils.sm2Encrypt(sm4Key);
        contentStore.addRecord(queueName, record);
    }

    public void addToQueue(String data, String queueName, String sm4Key) {
        saveToQueue(data, queueName, sm4Key);
    }

    public void saveMonitorData(String sm4Key) {
        saveToQueue(runData, "sendQueueMonitor", sm4Key);
    }

    public void saveSocketData() {
        store.put("socket_data_basic", socketBasicData);
        store.put("socket_data_rw", socketRwData);
        store.put("socket_data_exception", socketExceptionData);
        store.put("socket_data_time", socketTimeData);
    }

    /**
     * Queues a log file (or a folder's files) for upload, zipped first when asked; sent at once
     * when asked, else with the next queue run.
     */
    public boolean uploadLogFile(String path, Object flag, boolean isLogFileSampling, boolean isSendImmediately,
                                 boolean isDeleteLogSourceFile, boolean zip, boolean retry,
                                 CloudytraceLogFileUploadListener listener) {
        // False means nothing was queued.
        if (contentStore == null || TextUtils.isEmpty(path)) {
            return false;
        }
        // A sampled upload is refused while the log-file sampling rate is 0 or below.
        if (isLogFileSampling && !isLogFileSampling()) {
            return false;
        }
        // A zip is written next to the source, so "/logs/app" becomes "/logs/app.zip". The info
        // record keeps both paths.
        String upload = zip ? path + ".zip" : path;
        if (zip && !zipLogFiles(new File(path), new File(upload))) {
            return false;
        }
        LogFileInfo info = new LogFileInfo(upload, path, isDeleteLogSourceFile, isSendImmediately);
        // Unlike saveToQueue, these records carry the system data and file info as plain text.
        contentStore.addRecord("sendQueueLogFile", "sys_data:" + buildSysData() + "!@!sendQueueLogFile:" + info);
        if (isSendImmediately) {
            sendQueuedLogFiles(listener);
        }
        return true;
    }

    private static boolean zipLogFiles(File source, File zipFile) {
        // For a folder, only its direct files are archived, because the isFile check skips
        // subfolders. A null listing, from an I/O error or an unreadable folder, means failure.
        File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
        if (files == null) {
            return false;
        }
        byte[] buffer = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    // The copy loop stops when read returns -1 at the end of the file, or returns
                    // 0.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
                out.closeEntry();
            }
            return true;
        } catch (IOException e) {
            // Any read or write error makes the whole zip fail, and no queue record is added.
            Logger.error("log file zip: " + e);
            return false;
        }
    }

    private void sendQueuedLogFiles(CloudytraceLogFileUploadListener listener) {
        if (contentStore != null) {
            // The task receives the current app key and uploader when it is queued. An app key set
            // later does not reach tasks already queued.
            executor.execute(new LogFileSendTask(contentStore, appKey, StatisticsUploader.getInstance(context), listener));
        }
    }

    // ---- helpers used across the SDK ----

    private String buildSysData() {
        // Without a context the device ID is "", so no ID is generated or stored. The time is
        // taken fresh on every call.
        SysDataBean sys = new SysDataBean()
                .put("appKey", appKey)
                .put("channel", channel)
                .put("deviceId", context == null ? "" : getDeviceKeyString())
                .put("userId", userId)
                .put("memberLevel", memberLevel)
                .put("buyerType", buyerType)
                .put("os", "android " + Build.VERSION.RELEASE)
                .put("model", Build.MODEL)
                .put("network", cellPhoneType)
                .put("signal", signalStrengthValue)
                .put("location", locationEnabled ? location : "")
                .put("time", StatisticsUtils.currentTimeString());
        PackageInfo packageInfo = getPackageInfo();
        // The app version is left out when the package info cannot be read.
        if (packageInfo != null) {
            sys.put("appVersion", packageInfo.versionName);
        }
        return sys.toJsonString();
    }

    public PackageInfo getPackageInfo() {
        try {
            // Any failure, including the NullPointerException from a missing context, returns
            // null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public PackageInfo h() {
        return getPackageInfo();
    }

    /** Encodes a crash record for storage. */
    public String encrypt(String text) {
        // Only Base64 encoding is applied here, with no key involved.
        return StatisticsUtils.base64Encode(text);
    }

    public String h(String text) {
        return encrypt(text);
    }

    public Store getStorage() {
        return store;
    }

    public Store getDataStore() {
        return store;
    }

    public Store g() {
        return store;
    }

    public ContentStore getContentStore() {
        return contentStore;
    }

    public StatisticsSetting getSetting() {
        return setting;
    }

    public UploadConfig getConfig() {
        return config;
    }

    public SamplingConfig getSamplingConfig() {
        return samplingConfig;
    }

    public SamplingConfig s() {
        return samplingConfig;
    }

    public SettingManager getSettingManager() {
        return settingManager;
    }

    public String getIp() {
        // Returns "" until something stores an "ip" value.
        return store.get("ip", "");
    }

    public void setServerOffset(String offset) {
        serverOffset = offset;
    }

    public String getServerOffset() {
        return serverOffset;
    }

    private String serverTime = "";

    /** The last server time the upload answers carried (milliseconds, as text). */
    public void setServerTime(String time) {
        // The value is stored as given, with no parsing.
        serverTime = time;
    }

    public String getServerTime() {
        return serverTime;
    }

    public ProcessInfo getProcessInfo() {
        // Each call takes the current process ID at that moment.
        return new ProcessInfo(android.os.Process.myPid());
    }

    /**
     * Messages from the collectors: 1 HTTP entries, 2 WebView data, 3 JS errors, 4 and 16 WebView
     * and HTTP errors, 9 socket data, 10 code timing, 48 AJAX errors. Each sends the page trace
     * and timing data collected so far.
     */
    public synchronized Handler getHandler() {
        // The handler is created once, under the service lock, on its own thread. That thread is
        // never quit.
        if (handler == null) {
            HandlerThread thread = new HandlerThread("cloudytrace-upload");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Every message triggers the same action whatever its what value. That action
                    // only queues work on the executor, so this thread just relays.
                    uploadMonitorData();
                }
            };
        }
        return handler;
    }

    // ---- nested types ----

    /** Holds the service for tasks that must read it afresh each time. */
    public static final class ServiceRef {
        /**
         * ServiceRef only carries the reference. Whoever holds it reads the service's fields at
         * the time of use.
         */
        public final StatisticsService service;

        public ServiceRef(StatisticsService service) {
            this.service = service;
        }
    }

    /** Key/value storage: the content store once the service has a context, memory before. */
    public static final class Store {
        private final Map<String, String> memory = new HashMap<>();
        ContentStore backing;

        public String get(String key, String defaultValue) {
            // Once init has set a backing store, the memory map is no longer read or written.
            if (backing != null) {
                return backing.getValue(key, defaultValue);
            }
            synchronized (memory) {
                String value = memory.get(key);
                // A missing key, or a key stored with a null value, returns the default.
                return value == null ? defaultValue : value;
            }
        }

        public void put(String key, String value) {
            if (backing != null) {
                backing.saveValue(key, value);
                return;
            }
            synchronized (memory) {
                memory.put(key, value);
            }
        }

        public void save(String key, String value) {
            put(key, value);
        }

        public void a(String key, String value) {
            put(key, value);
        }

        public void remove(String key) {
            if (backing != null) {
                backing.removeKey(key);
                return;
            }
            synchronized (memory) {
                memory.remove(key);
            }
        }
    }

    /** Removes a data type's saved entries. */
    public final class DbManager {
        public void deleteData(String key) {
            // This goes through Store, so it also removes entries still held in memory before
            // init.
            store.remove(key);
        }
    }

    /** Sampling rates in percent. */
    public static final class SamplingConfig {
        /**
         * Every rate defaults to 100, which samples everything until the server settings change
         * it.
         */
        private int noResSamplingRate = 100;
        private int resSamplingRate = 100;
        private int customSamplingRate = 100;
        private int logFileSamplingRate = 100;
        private String customSampling = "";

        public void setNoResSamplingRate(int rate) { noResSamplingRate = rate; }
        public int getNoResSamplingRate() { return noResSamplingRate; }
        public void setResSamplingRate(int rate) { resSamplingRate = rate; }
        public int getResSamplingRate() { return resSamplingRate; }
        /** The custom-log sampling rule from the server (JSON), "" when none. */
        public String getCustomSampling() { return customSampling; }
        /**
         * Null becomes "", the value that means no rule.
         */
        public void setCustomSampling(String rule) { customSampling = rule == null ? "" : rule; }
        public void setCustomSamplingRate(int rate) { customSamplingRate = rate; }
        public int getLogFileSamplingRate() { return logFileSamplingRate; }
        public void setLogFileSamplingRate(int rate) { logFileSamplingRate = rate; }

        /** The custom-event sampling rate (0 turns custom collection off). */
        public int e() {
            return customSamplingRate;
        }
    }

    /** Upload switches: scheme, HTTP collect mode (0 off, 1 all, 2 white list), error sampling. */
    public static final class UploadConfig {
        private boolean httpsEnabled = true;
        private int httpCollectMode = 1;
        private boolean httpErrorSamp = false;
        private boolean collectionAllError = true;
        /**
         * A concurrent map, so the white list can be read and changed from different threads.
         */
        private final Map<String, String> urlWhiteList = new ConcurrentHashMap<>();

        public boolean isHttpsEnabled() { return httpsEnabled; }
        public void setHttpsEnabled(boolean enabled) { httpsEnabled = enabled; }
        public int getHttpCollectMode() { return httpCollectMode; }
        public void setHttpCollectMode(int mode) { httpCollectMode = mode; }
        public boolean isHttpErrorSamp() { return httpErrorSamp; }
        public void setHttpErrorSamp(boolean value) { httpErrorSamp = value; }
        public boolean isCollectionAllError() { return collectionAllError; }
        public void setCollectionAllError(boolean value) { collectionAllError = value; }
        public Map<String, String> getUrlWhiteList() { return urlWhiteList; }
    }

    /** Applies the server's settings JSON to the setting and the switches. */
    public final class SettingManager {
        public boolean updateSettings(String json, boolean checkKey) {
            // Empty or null JSON leaves all settings unchanged.
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            try {
                JSONObject object = new JSONObject(json);
                // Each optInt, optBoolean or optString call below uses the current value as its
                // default, so a key missing from the JSON keeps the existing setting.
                setting.update(object);
                config.setHttpCollectMode(object.optInt("httpCollectMode", config.getHttpCollectMode()));
                config.setHttpErrorSamp(object.optBoolean("httpErrorSamp", config.isHttpErrorSamp()));
                samplingConfig.setCustomSamplingRate(object.optInt("customSamplingRate", samplingConfig.e()));
                samplingConfig.setLogFileSamplingRate(object.optInt("logFileSamplingRate", samplingConfig.getLogFileSamplingRate()));
                samplingConfig.setCustomSampling(object.optString("customSampling", samplingConfig.getCustomSampling()));
                // When ratio updates are off, the values above are already applied, but the method
                // returns false and the listener is not told.
                if (!updateRatio) {
                    return false;
                }
                if (statisticsListener != null) {
                    // The listener gets 0, the custom-sampling rule and the two log-file sampling
                    // checks.
                    statisticsListener.getCustomSamplineRule(0, samplingConfig.getCustomSampling(),
                            isLogFileSampling(), isSendImmediatelySampling());
                }
                return true;
            } catch (Exception e) {
                // Malformed JSON fails in the constructor, before anything is applied, and returns
                // false.
                Logger.error("settings: " + e);
                return false;
            }
        }
    }

    /**
     * Holds the process ID that getProcessInfo read when it created the object.
     */
    public static final class ProcessInfo {
        private final int pid;

        ProcessInfo(int pid) {
            this.pid = pid;
        }

        public int getPid() {
            return pid;
        }
    }
}
