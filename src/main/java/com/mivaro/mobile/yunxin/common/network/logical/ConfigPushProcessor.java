/*
 * Sends one push-setting change and reports the outcome to the Handler. The category code is
 * captured by the listener so the receiver knows which switch the reply belongs to.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.network.task.ConfigPushTask;

/** Switches one push category on or off (status 2 on, 4 off): 458839 with the category code when it is set, 458840 when not. */
public final class ConfigPushProcessor {
    private final Context mContext;
    private final Handler mHandler;

    public ConfigPushProcessor(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public void post(final String categoryCode, int status) {
        ConfigPushTask task = new ConfigPushTask(mContext);
        // The int status goes to the task as text, e.g. 2 becomes "2". The value is not checked
        // here, so any int is sent.
        task.setParams(categoryCode, String.valueOf(status));
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                if (mHandler != null) {
                    // A null result counts as failure, and the short-circuit keeps isSuccess from
                    // being called on it.
                    Message message = mHandler.obtainMessage(result != null && result.isSuccess() ? 458839 : 458840);
                    message.obj = categoryCode;
                    mHandler.sendMessage(message);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.MessageSettingsActivity");
        task.execute();
    }
}
