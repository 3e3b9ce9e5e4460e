/*
 * Sends the do-not-disturb window for a customer and reports only the outcome to the Handler.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.network.task.SetNightDisturbTimeTask;

/** Stores the night do-not-disturb time on the server: 589879 when stored, 589880 when not. */
public final class SetNightDisturbTimeProcessor {
    private final Context mContext;
    private final Handler mHandler;

    public SetNightDisturbTimeProcessor(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public void post(String custNo, String startTime, String endTime) {
        SetNightDisturbTimeTask task = new SetNightDisturbTimeTask(mContext);
        // Start and end times are passed as the given strings. No format or order check happens
        // here, so an end before the start is sent unchanged.
        task.setParams(custNo, startTime, endTime);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                if (mHandler != null) {
                    // sendEmptyMessage carries no obj, so the receiver gets no times or error
                    // detail. A null result counts as failure.
                    mHandler.sendEmptyMessage(result != null && result.isSuccess() ? 589879 : 589880);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.MessageSettingsActivity");
        task.execute();
    }
}
