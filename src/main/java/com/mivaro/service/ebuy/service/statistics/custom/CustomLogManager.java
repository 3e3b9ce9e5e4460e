/*
 * Connects the app to CustomLogger as a lazily created singleton. As a statistics-processor
 * listener, it parses sampling-rule JSON into a filter and installs it on CustomLogger, and it
 * installs itself as the log uploader. collect builds and saves a log from a network task, but
 * only while enabled and while a filter exists. Uploads send the log directory and delete its
 * files on success. User events refresh the filter's member match, and exit events stop the
 * logger. setEnable(true) must come first, because rules and logs arriving while disabled are
 * dropped.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.base.event.EventBusProvider;
import com.mivaro.service.ebuy.service.base.event.EventBusSubscriber;
import com.mivaro.service.ebuy.service.base.event.ExitAppEvent;
import com.mivaro.service.ebuy.service.base.event.UserEvent;
import com.mivaro.statistics.CloudytraceListener;
import com.mivaro.statistics.CloudytraceLogFileUploadListener;
import com.mivaro.statistics.CloudytraceStatisticsProcessor;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomLogManager implements CustomUploader, EventBusSubscriber, CloudytraceListener {

    /**
     * The tag is taken from CustomLogger, so this class logs under that class's name.
     */
    private static final String TAG = CustomLogger.class.getSimpleName();

    private static volatile CustomLogManager customLogManager;

    private boolean isEnable;

    private String mCustomSampling = "";

    private SNApplication mApplication = null;

    /**
     * Double-checked locking on a volatile field. Only the context from the first call is used,
     * and later contexts are ignored.
     */
    public static CustomLogManager get(Context context){
        if (customLogManager == null) {
            synchronized (CustomLogManager.class) {
                if (customLogManager == null) {
                    customLogManager = new CustomLogManager(context);
                }
            }
        }
        return customLogManager;
    }

    private CustomLogManager(Context context){
        if (context != null) {
            Context appContext = context.getApplicationContext();
            // The application is kept only if the application context is an SNApplication.
            // Otherwise mApplication stays null and every method that needs it returns early.
            if (appContext != null && appContext instanceof SNApplication) {
                mApplication = (SNApplication)appContext;
            }
        }
    }

    public void setEnable(boolean enable) {
        SuningLog.i(TAG, "setEnable : "+enable);
        isEnable = enable;
        // Enabling registers for user and exit events. Disabling unregisters and also stops the
        // logger.
        if (isEnable) {
            EventBusProvider.register(this);
        } else {
            EventBusProvider.unregister(this);
            stop();
        }
    }

    public void collect(SuningNetTask task, String moduleId, String description) {
        if (!isEnable) {
            SuningLog.w(TAG, "Not enable No collection.");
            return;
        }
        if (mApplication == null) {
            return;
        }
        // 当收到规则时进行采集.
        CustomLogger processor = CustomLogger.get(mApplication.getApplication());
        // The filter is only checked for presence here. Without a received rule, nothing is built
        // or saved.
        CustomLog.Filter filter = processor.getLogFilter();
        if (filter == null) {
            return;
        }
        CustomLog log = CustomLogger.make(task, mApplication, moduleId, description);
        processor.saveLog(log);
    }

    @Override
    public void upload(final File logDir, CustomLog.Filter filter) {
        // The urgency passed on comes from filter.isUrgent(), or false when there is no filter.
        CloudytraceStatisticsProcessor.uploadLogFile(logDir.getAbsolutePath(), null, true, (filter == null ? false : filter.isUrgent()), false, new CloudytraceLogFileUploadListener() {
            @Override
            public void getUploadLogFileResult(int result) {
                SuningLog.d(TAG, "upload result: "+result);
                // Only result 1 is treated as success. Any other result leaves the files in place
                // for a later attempt.
                if (result == 1) {
                    // Files are deleted while holding CustomLogger.UPLOAD_LOCK, so the deletion
                    // cannot interleave with other code that holds the same lock.
                    synchronized (CustomLogger.UPLOAD_LOCK) {
                        File[] ufList = logDir.listFiles();
                        if (ufList != null && ufList.length > 0) {
                            for (File file : ufList) {
                                file.delete();
                                SuningLog.d(TAG, "delete: "+file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSuningEvent(UserEvent event) {
        // A user change re-evaluates the member match against the current customer number, without
        // reparsing the rule.
        updateMemberId();
    }

    private void updateMemberId() {
        if (mApplication == null) {
            return;
        }
        CustomLog.Filter filter = CustomLogger.get(mApplication.getApplication()).getLogFilter();
        if (filter != null) {
            String memberId = mApplication.getUserService().getCustNum();
            filter.updateMemberId(memberId);
        }
    }

    @Override
    public void onSuningEvent(ExitAppEvent event) {
        stop();
    }

    private void stop() {
        if (mApplication == null) {
            return;
        }
        CustomLogger.get(mApplication.getApplication()).stop();
    }

    @Override
    public void getCustomSamplineRule(int resultCode, String customSampling,
                                      boolean isLogSampling, boolean isUrgentLogSampling) {

        if (!isEnable) {
            SuningLog.w(TAG, "Not enable No rule update.");
            return;
        }
        SuningLog.d(TAG, "[Custom Sampling Update] resultCode : "+resultCode);

        // A rule is applied only when resultCode is 0 and an application is available. Other codes
        // leave the current filter unchanged.
        if (mApplication != null && resultCode == 0) {
            updateCustomSamplingRule(mApplication, customSampling);
        }
    }

    private void updateCustomSamplingRule(SNApplication application, String sampling){
        // This runs before the no-change check, so even a repeated rule makes this object the
        // uploader.
        if (CustomLogger.get(application.getApplication()).getLogUploader() != this) {
            SuningLog.d(TAG, "Log Uploader update to this.");
            CustomLogger.get(application.getApplication()).setLogUploader(this);
        }
        // A null rule is treated as "", so it compares equal to a cleared rule and is not applied
        // twice.
        if (sampling == null) {
            sampling = "";
        }
        if (mCustomSampling.equals(sampling)) {
            SuningLog.w(TAG, "[Custom Sampling Update] no change no update.");
            return;
        }
        // An empty rule removes the filter, which stops collect from saving any further logs.
        if (TextUtils.isEmpty(sampling)) {
            mCustomSampling = "";
            SuningLog.w(TAG, "[Custom Sampling Update] Sampling is empty.");
            CustomLogger.get(application.getApplication()).setLogFilter(null);
            return;
        }
        SuningLog.d(TAG, "[Custom Sampling Update] "+ sampling);
        String appVersion = application.getDeviceInfoService().versionName;
        String memberId = application.getUserService().getCustNum();
        try {
            JSONObject object = new JSONObject(sampling);
            int type = object.optInt("logType", CustomLog.TYPE_UNKNOWN);
            // Only logType 1 installs a filter. Other types leave both the previous filter and
            // mCustomSampling unchanged, so the same rule is parsed again the next time it
            // arrives.
            if (type == CustomLog.TYPE_HTTP) {
                CustomHttpLog.Filter filter = new CustomHttpLog.Filter(object, appVersion);
                // A new filter starts with its member flag false, so it is evaluated right away
                // against the current customer number.
                filter.updateMemberId(memberId);
                CustomLogger.get(application.getApplication()).setLogFilter(filter);
                mCustomSampling = sampling;
            }
        } catch (JSONException e) {
            SuningLog.e(TAG, e);
            CustomLogger.get(application.getApplication()).setLogFilter(null);
            mCustomSampling = "";
        }
    }

}
