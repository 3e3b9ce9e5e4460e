/*
 * Uploads start-up data and, only on success, records through the preference helper the push token
 * given at construction and the current upload time. A failed or null result leaves the stored
 * values untouched, so the previous token and time remain.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.StartUpNewTask;

/** Uploads the device and push information (JSON data) collected at start-up. */
public final class StartUpNewProcessor {
    private static final String TAG = "StartUpNewProcessor";
    private final Context mContext;
    /**
     * The token is fixed per instance, so sending a different token needs a new processor.
     */
    private final String mPushToken;

    public StartUpNewProcessor(Context context, String pushToken) {
        this.mContext = context;
        this.mPushToken = pushToken;
    }

    public void post(String data) {
        StartUpNewTask task = new StartUpNewTask(mContext, data);
        
        SuningLog.i(TAG, "post task = " + task);
        // A stored token and time let the service skip the upload for the next 24 hours.
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                // Both writes are skipped on failure, so a failed upload is never recorded as
                // done.
                if (result != null && result.isSuccess()) {
                    YunxinPreferenceUtil.saveLastPushToken(mContext, mPushToken);
                    YunxinPreferenceUtil.saveLastDevicePushInfoTime(mContext);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.service.ChatService");
        task.execute();
    }
}
