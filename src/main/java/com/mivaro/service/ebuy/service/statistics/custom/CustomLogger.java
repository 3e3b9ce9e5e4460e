/*
 * Collects log records that pass a filter, buffers them in memory under a "moduleId_logType" file
 * name, and appends each batch to a file in a local cache directory through a priority work queue
 * that a TaskDispatcher drains. A delayed message on a main-looper Handler fires handleMessage,
 * which flushes the buffers, queues an UploadLogTask and schedules the next message. That task
 * moves matching local files into an upload directory and passes the directory to the
 * CustomUploader. mTempLogMap is guarded by its own monitor and each upload pass runs under
 * UPLOAD_LOCK. make builds a CustomHttpLog from a finished network task.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningRequest;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.statistics.custom.core.TaskDispatcher;
import com.mivaro.service.ebuy.service.system.NetConnectService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomLogger implements Handler.Callback {

    private static final String TAG = CustomLogger.class.getSimpleName();

    /**
     * One day in milliseconds; each upload pass deletes local files whose last modification is
     * older than this.
     */
    private static final long LOCAL_LIFE_TIME = 24 * 60 * 60 * 1000L;
    /**
     * 1 MiB; a local file already over this size is rotated to a timestamped copy before the next
     * append.
     */
    private static final long MAX_SINGLE_SIZE = 1024 * 1024L;
    /**
     * 5 MiB cap on the total bytes in the upload directory; a file that would push the total past
     * it stays in the local directory.
     */
    private static final long MAX_UPLOAD_SIZE = 5 * MAX_SINGLE_SIZE;
    private static final String LOG_FILE_NAME_SEPARATOR = "_";
    private static final String LOG_FILE_SUFFIX = ".json";
    private static final String LOG_FILE_DIR_NAME = "CustomLogger";
    private static final String LOG_LOCAL_DIR_NAME = "local";
    private static final String LOG_UPLOAD_DIR_NAME = "upload";
    /**
     * A buffered list is written out once it holds more than this, that is on the 21st record.
     */
    private static final int TEMP_MAX_NUM = 20;

    /**
     * Held for the whole of each UploadLogTask pass, so code that synchronizes on it does not run
     * during a pass.
     */
    public static final Object UPLOAD_LOCK = new Object();

    /**
     * Set to null when the directory cannot be created; every writer and the upload pass check for
     * null and then do nothing.
     */
    private File logLocalDir;
    private File logUploadDir;

    private CustomUploader mLogUploader;
    private CustomLog.Filter mLogFilter;

    /**
     * Matches whitespace and the characters \ / : * ? " < > |; make replaces each match with "&"
     * so the module id can be part of a file name.
     */
    private static final Pattern FILE_NAME_PATTERN = Pattern.compile("[\\s\\\\/:\\*\\?\\\"<>\\|]");

    /**
     * Incremented by every addTask call and by every SaveLogTask construction; SaveLogTask uses
     * its number to order the queue.
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger();
    /**
     * Ordered by the tasks' compareTo: SaveLogTasks by sequence number, while UploadLogTask
     * compares equal to everything.
     */
    private final PriorityBlockingQueue<Runnable> mWorkQueue = new PriorityBlockingQueue<>();
    /**
     * Keyed by the name from getCustomLogFileName; holds JSON strings not yet handed to a
     * SaveLogTask.
     */
    private final Map<String, List<String>> mTempLogMap = new HashMap<>();
    /**
     * Messages posted here reach handleMessage on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), this);
    private TaskDispatcher mDispatcher;

    private static volatile CustomLogger customLogger;

    /**
     * Double-checked locking on the volatile field; the context is only used by the call that
     * creates the instance.
     */
    public static CustomLogger get(Context context) {
        if (customLogger == null) {
            synchronized (CustomLogger.class) {
                if (customLogger == null) {
                    customLogger = new CustomLogger(context);
                }
            }
        }
        return customLogger;
    }

    /**
     * Uses the external cache directory when external storage is mounted or not removable,
     * otherwise the internal one; returns null when neither is available.
     */
    private static File getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            SuningLog.e(TAG, "get disk cache dir fail.");
            return null;
        }
        return new File(cacheDir, uniqueName);
    }


    /**
     * A directory that cannot be created leaves its field null, which disables saving (local) or
     * uploading (upload) without failing construction. The dispatcher shares mWorkQueue with
     * addTask.
     */
    public CustomLogger(Context context) {
        File baseDir = getDiskCacheDir(context, LOG_FILE_DIR_NAME);
        logLocalDir = new File(baseDir, LOG_LOCAL_DIR_NAME);
        if (!logLocalDir.exists()) {
            if (!logLocalDir.mkdirs()) {
                SuningLog.e(TAG, "create log local dir fail. " + logLocalDir.getAbsolutePath());
                logLocalDir = null;
            }
        }
        logUploadDir = new File(baseDir, LOG_UPLOAD_DIR_NAME);
        if (!logUploadDir.exists()) {
            if (!logUploadDir.mkdirs()) {
                SuningLog.e(TAG, "create log upload dir fail. " + logUploadDir.getAbsolutePath());
                logUploadDir = null;
            }
        }
        mDispatcher = new TaskDispatcher(mWorkQueue);
    }

    public void setLogUploader(CustomUploader customUploader) {
        this.mLogUploader = customUploader;
    }

    public CustomUploader getLogUploader() {
        return mLogUploader;
    }

    /**
     * The upload period comes from the filter, so setting it reschedules the timer.
     */
    public void setLogFilter(CustomLog.Filter logFilter) {
        mLogFilter = logFilter;
        timingUpload();
    }

    public CustomLog.Filter getLogFilter() {
        return mLogFilter;
    }

    /**
     * Calls stop first, which drops any pending timer message and quits the dispatcher before both
     * are started again.
     */
    public void start() {
        stop();
        timingUpload();
        mDispatcher.start();
    }

    /**
     * Removing pending messages first keeps at most one timer queued. With no filter or a
     * non-positive uploadDuration no message is sent, so no periodic upload happens; with
     * uploadDuration 60000 the next upload fires in 60 seconds.
     */
    private void timingUpload() {
        mHandler.removeCallbacksAndMessages(null);
        long delay = mLogFilter == null ? -1 : mLogFilter.uploadDuration;
        if (delay > 0) {
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), delay);
        }
    }

    public void stop() {
        mHandler.removeCallbacksAndMessages(null);
        mDispatcher.quit();
    }

    public int getSequenceNumber() {
        return mSequenceGenerator.incrementAndGet();
    }

    /**
     * Starts the dispatcher when it reports it is not alive. The sequence number taken here only
     * feeds the debug message, yet it still advances the counter SaveLogTask draws from.
     */
    public Runnable addTask(Runnable task) {
        if (!mDispatcher.isAlive()) {
            start();
        }
        SuningLog.d(TAG, "execute number: " + getSequenceNumber());
        mWorkQueue.add(task);
        return task;
    }

    public void saveLog(String logFileName, String log) {
        addTask(new SaveLogTask(logFileName, log));
    }

    /**
     * The record is dropped unless a filter is set and accepts it. Once a file name's list passes
     * 20 entries, all entries are joined with newlines into one SaveLogTask and the list is
     * cleared; the task is only queued, so the disk write happens later on the dispatcher.
     */
    public void saveLog(CustomLog customLog) {
        if (mLogFilter == null || !mLogFilter.filter(customLog)) {
            return;
        }
        synchronized (mTempLogMap) {
            String fileName = getCustomLogFileName(customLog.getModuleId(), customLog.getLogType());
            List<String> tempList = mTempLogMap.get(fileName);
            if (tempList == null) {
                tempList = new ArrayList<String>();
                mTempLogMap.put(fileName, tempList);
            }
            tempList.add(customLog.getLogJSONString());
            if (tempList.size() > TEMP_MAX_NUM) {
                StringBuffer stringBuffer = new StringBuffer();
                for (String s : tempList) {
                    stringBuffer.append(s);
                    stringBuffer.append("\n");
                }
                tempList.clear();
                saveLog(fileName, stringBuffer.toString());
            }
        }
    }

    /**
     * Writes out every non-empty buffer whatever its size; handleMessage calls this just before
     * queueing an upload task.
     */
    public void flushTempLog() {
        synchronized (mTempLogMap) {
            for (Map.Entry<String, List<String>> entry : mTempLogMap.entrySet()) {
                List<String> tempList = entry.getValue();
                if (tempList != null && !tempList.isEmpty()) {
                    SuningLog.i(TAG, "flushTempLog : key -> " + entry.getKey() + ", size : " + tempList.size());
                    StringBuffer stringBuffer = new StringBuffer();
                    for (String s : tempList) {
                        stringBuffer.append(s);
                        stringBuffer.append("\n");
                    }
                    tempList.clear();
                    saveLog(entry.getKey(), stringBuffer.toString());
                }
            }
        }
    }

    /**
     * Returns an empty string when the local directory is unavailable.
     */
    public String getLogFilePath(String fileName) {
        if (logLocalDir == null) {
            return "";
        } else {
            return new File(logLocalDir, fileName).getAbsolutePath();
        }
    }

    /**
     * A null module id still yields a name, e.g. (null, 3) gives "_3" and ("home", 3) gives
     * "home_3".
     */
    public static final String getCustomLogFileName(String moduleId, int logType) {
        if (moduleId == null) {
            return LOG_FILE_NAME_SEPARATOR + logType;
        } else {
            return moduleId + LOG_FILE_NAME_SEPARATOR + logType;
        }
    }

    /**
     * Also matches rotated copies that carry an extra "_<ms>" suffix. Filter "home"/3 matches
     * "home_3" and "home_3_12345" but not "home_30"; filter "home"/-1 matches any name starting
     * with "home_". With an empty module id and type 3, the second "_"-separated part must be "3",
     * so "_3" and "home_3" both match.
     */
    public static final boolean filterByFileName(String fileName, CustomLog.Filter filter) {
        if (TextUtils.isEmpty(fileName) || filter == null) {
            return false;
        }
        // logType -1 matches any type
        if (TextUtils.isEmpty(filter.moduleId)) {
            if (filter.logType == -1) {
                return true;
            } else {
                String[] nameStr = fileName.split(LOG_FILE_NAME_SEPARATOR);
                return nameStr.length > 1 && nameStr[1].equals(String.valueOf(filter.logType));
            }
        } else {
            if (filter.logType == -1) {
                return fileName.startsWith(filter.moduleId + LOG_FILE_NAME_SEPARATOR);
            } else {
                String typeName = getCustomLogFileName(filter.moduleId, filter.logType);
                return fileName.equals(typeName) || fileName.startsWith(typeName + LOG_FILE_NAME_SEPARATOR);
            }
        }
    }

    /**
     * Appends one batch of text to its file in the local directory. mmSequence is taken at
     * construction, so the queue runs earlier saves first.
     */
    private class SaveLogTask implements Runnable, Comparable<Runnable> {

        private String mmContent;
        private String mmFileName;
        private final int mmSequence = getSequenceNumber();

        private SaveLogTask(String fileName, String content) {
            mmFileName = fileName;
            mmContent = content;
        }

        @Override
        public void run() {
            if (logLocalDir == null || mmFileName == null || mmContent == null) {
                return;
            }

            long curUploadMs = SystemClock.elapsedRealtime();
            File logFile = new File(logLocalDir, mmFileName);
            try {
                if (!logFile.exists()) {
                    if (!logFile.createNewFile()) {
                        return;
                    }
                }

                // The size is checked before the write, so a file can exceed 1 MiB by up to one
                // batch. The full file is copied to "<name>_<elapsedRealtime>" and recreated
                // empty; if delete or recreate fails, this batch is dropped. Rotated copies are
                // picked up by the upload pass like any other local file.
                if (logFile.length() > MAX_SINGLE_SIZE) {
                    File storeFile = new File(logLocalDir, logFile.getName() + LOG_FILE_NAME_SEPARATOR + curUploadMs);
                    copyFile(logFile, storeFile);
                    if (logFile.delete()) {
                        if (logFile.createNewFile()) {
                            SuningLog.w(TAG, "store "
                                    + logFile.getAbsolutePath()
                                    + "\n in "
                                    + storeFile.getAbsolutePath());
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }

                FileOutputStream fops = new FileOutputStream(logFile, true);
                try {
                    // getBytes encodes with the platform default charset.
                    fops.write(mmContent.getBytes());
                    fops.flush();
                } finally {
                    fops.close();
                }
            } catch (Exception e) {
                SuningLog.e(TAG, e);
            }
        }

        @Override
        public String toString() {
            return "Save " + (mmContent == null ? "EMPTY" : mmContent) + " in "
                    + (mmFileName == null ? "none" : mmFileName);
        }

        /**
         * Lower sequence numbers sort first; any non-SaveLogTask compares equal.
         */
        @Override
        public int compareTo(Runnable runnable) {
            if (runnable instanceof SaveLogTask) {
                int other = ((SaveLogTask) runnable).mmSequence;
                return mmSequence < other ? -1 : (mmSequence == other ? 0 : 1);
            }
            return 0;
        }
    }

    /**
     * One upload pass over the local directory, run by the dispatcher.
     */
    private class UploadLogTask implements Runnable, Comparable<Runnable> {
        @Override
        public void run() {
            synchronized (UPLOAD_LOCK) {
                if (logLocalDir == null || !logLocalDir.exists()) {
                    return;
                }
                long curUploadMs = SystemClock.elapsedRealtime();
                File[] waitUploadList = logLocalDir.listFiles();
                if (waitUploadList == null || waitUploadList.length < 1) {
                    return;
                }
                boolean doUpload = false;
                long currentUploadSize = 0;
                // Files are moved only when the filter hits both member id and app version and the
                // upload directory exists; the bytes already waiting there count toward the 5 MiB
                // cap. Otherwise the loop below only expires old files.
                if (mLogFilter != null && mLogFilter.isMemberIdHit() && mLogFilter.appVersionHit && logUploadDir != null) {
                    doUpload = true;
                    File[] existList = logUploadDir.listFiles();
                    if (existList != null && existList.length > 0) {
                        for (File existFile : existList) {
                            currentUploadSize += existFile.length();
                        }
                    }
                }
                // A matching non-empty file is copied to "<name>_<elapsedRealtime>.json" and
                // deleted locally. Example: with 4.5 MiB already waiting, a 0.8 MiB file would
                // make 5.3 MiB, so it stays local and is tried again next pass.
                for (File cf : waitUploadList) {
                    if (doUpload && filterByFileName(cf.getName(), mLogFilter)) {
                        if (cf.length() + currentUploadSize > MAX_UPLOAD_SIZE) {
                            SuningLog.w(TAG, "upload dir over MAX size. ");
                        } else if (cf.length() > 0) {
                            File uf = new File(logUploadDir, cf.getName() + LOG_FILE_NAME_SEPARATOR + curUploadMs + LOG_FILE_SUFFIX);
                            try {
                                copyFile(cf, uf);
                                currentUploadSize += cf.length();
                                cf.delete();
                                SuningLog.d(TAG, "copy "
                                        + cf.getAbsolutePath()
                                        + "\n to "
                                        + uf.getAbsolutePath());
                            } catch (Exception e) {
                                // Removes the partial copy; the local file is kept for a later
                                // pass.
                                uf.delete();
                                SuningLog.e(TAG, e);
                            }
                        }
                    }
                    // Uses wall-clock time against lastModified and runs for every file, matched
                    // or not. A file already moved above no longer exists, so lastModified returns
                    // 0 and the delete simply fails.
                    if (System.currentTimeMillis() - cf.lastModified() > LOCAL_LIFE_TIME) {
                        if (cf.delete()) {
                            SuningLog.w(TAG, "over time, delete : " + cf.getAbsolutePath());
                        }
                    }
                }
                // The uploader receives the whole upload directory, including files left by
                // earlier passes.
                if (doUpload) {
                    String[] uploadNameList = logUploadDir.list();
                    if (uploadNameList == null || uploadNameList.length < 1) {
                        return;
                    } else {
                        if (mLogUploader == null) {
                            return;
                        }
                        SuningLog.i(TAG, "upload " + logUploadDir.getAbsolutePath());
                        mLogUploader.upload(logUploadDir, mLogFilter);
                    }
                }
            }
        }

        @Override
        public int compareTo(Runnable runnable) {
            return 0;
        }
    }

    /**
     * FileOutputStream truncates dst, then bytes are transferred from position 0 for the source's
     * size. The nested finally closes the output channel even when closing the input channel
     * throws.
     */
    private static void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            inChannel = new FileInputStream(src).getChannel();
            outChannel = new FileOutputStream(dst).getChannel();
            outChannel.transferFrom(inChannel, 0, inChannel.size());
        } finally {
            try {
                if (inChannel != null) {
                    inChannel.close();
                }
            } finally {
                if (outChannel != null) {
                    outChannel.close();
                }
            }
        }
    }

    /**
     * Returns available system memory in bytes from ActivityManager.MemoryInfo, or 0 when the
     * context or service is missing.
     */
    private static long getAvailMem(Context context) {
        if (context == null) {
            return 0L;
        }
        Object service = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (service == null || !(service instanceof ActivityManager)) {
            return 0L;
        } else {
            ActivityManager activityManager = (ActivityManager) service;
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(outInfo);
            return outInfo.availMem;
        }
    }

    /**
     * Joins each cookie string with a trailing "|", e.g. two cookies give "a; path=/|b; path=/|".
     * Returns an empty string for an empty or malformed URL or when no cookies exist.
     */
    private static String getCookies(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            URI uri = new URI(url);
            List<HttpCookie> cookies = SuningCaller.getInstance().getCookies(uri);
            if (cookies == null || cookies.isEmpty()) {
                return "";
            }
            StringBuffer cookieBuilder = new StringBuffer();
            for (HttpCookie cookie : cookies) {
                cookieBuilder.append(getCookieString(cookie));
                cookieBuilder.append("|");
            }
            return cookieBuilder.toString();
        } catch (URISyntaxException e) {
            SuningLog.e(TAG, e);
            return "";
        }
    }

    /**
     * Version-1 cookies give only the name. Other cookies give the name plus path, domain and the
     * secure flag, but no value. An empty path is set to "/" on the cookie object itself.
     */
    private static String getCookieString(HttpCookie cp) {
        if (cp == null) {
            return "";
        }
        if (cp.getVersion() == 1) {
            return cp.getName();
        }

        StringBuffer sbValue = new StringBuffer(cp.getName());
        if (TextUtils.isEmpty(cp.getPath())) {
            cp.setPath("/");
        }
        sbValue.append("; path=");
        sbValue.append(cp.getPath());
        if (!TextUtils.isEmpty(cp.getDomain())) {
            sbValue.append("; domain=");
            sbValue.append(cp.getDomain());
        }
        if (cp.getSecure()) {
            sbValue.append("; secure");
        }
        return sbValue.toString();
    }

    /**
     * Returns null without a task or application. The module id is sanitized first, e.g. "a/b c"
     * becomes "a&b&c", because getCustomLogFileName turns it into a file name.
     */
    public static CustomHttpLog make(SuningNetTask task, SNApplication snApplication, String moduleId, String src) {
        if (task == null || snApplication == null) {
            return null;
        }
        CustomHttpLog httpLog = new CustomHttpLog();
        String formatModuleId = moduleId;
        Matcher matcher = FILE_NAME_PATTERN.matcher(formatModuleId);
        if (matcher.find()) {
            formatModuleId = matcher.replaceAll("&");
            SuningLog.w(TAG, "change moduleId from [" + moduleId + "] to [" + formatModuleId + "]");
        }
        httpLog.setModuleId(formatModuleId);
        httpLog.setAvailableMemory(getAvailMem(snApplication.getApplication()));
        NetConnectService netConnectService = snApplication.getNetConnectService();
        if (netConnectService != null) {
            httpLog.setNetworkType(netConnectService.getMobileNetType());
            httpLog.setSignalStrength(netConnectService.getSignalStrength());
        }
        // A new formatter per call, so no formatter instance is shared between threads; it gives
        // local time with milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        String time = formatter.format(new Date());
        httpLog.setLogTime(time);
        httpLog.setDescription(src);
        // Without an original request the URL is empty, which also makes the cookie string empty.
        Request request = task.getOriginalRequest();
        String httpUrl = request == null ? "" : request.getUrl();
        httpLog.setHttpUrl(httpUrl);
        httpLog.setRequestTime(task.getRequestTimeMs());
        httpLog.setResponseCode(task.getResponseCode());
        httpLog.setResDataSize(task.getResponseSize());
        httpLog.setJsonParseTime(task.getParseTimeMs());
        String cookies = getCookies(httpUrl);
        httpLog.setCookie(cookies);
        if (request instanceof SuningRequest) {
            SuningRequest sr = (SuningRequest) request;
            // http version 32 means HTTP/2
            httpLog.setProtocol(sr.getHttpVersion() == 32 ? "http_2.0" : "http_1.1");
        } else {
            httpLog.setProtocol("http_1.1");
        }
        return httpLog;
    }

    /**
     * Runs on the main thread whenever the delayed message fires. It reschedules itself, so
     * uploads repeat every uploadDuration, and returns true to mark the message handled.
     */
    @Override
    public boolean handleMessage(Message message) {
        flushTempLog();
        addTask(new UploadLogTask());
        timingUpload();
        return true;
    }
}
