/*
 * post logs the new task's string form at info level and then executes it. No parameters are set
 * and no result listener is attached here.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.SocketDowngradeTask;

/** Asks whether the IM socket is downgraded; the task stores the answer. */
public final class SocketDowngradeProcessor {
    private static final String TAG = "SocketDowngradeProcessor";
    private final Context mContext;

    public SocketDowngradeProcessor(Context context) {
        this.mContext = context;
    }

    public void post() {
        SocketDowngradeTask task = new SocketDowngradeTask(mContext);
        
        // The log line comes before execute, so it is written even if the request never completes.
        SuningLog.i(TAG, "post task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.service.ChatService");
        task.execute();
    }
}
