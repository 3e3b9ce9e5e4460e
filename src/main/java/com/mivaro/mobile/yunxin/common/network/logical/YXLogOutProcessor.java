/*
 * Posts the log-out request for one IM session. post builds a fresh YXLogOutTask on each call,
 * sets the session id and the chat service's page name, logs the task and executes it. No listener
 * is attached, so the caller gets no result.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.YXLogOutTask;

/** Ends the IM session on the server. */
public final class YXLogOutProcessor {
    private static final String TAG = "YXLogOutProcessor";
    private final Context mContext;

    public YXLogOutProcessor(Context context) {
        this.mContext = context;
    }

    public void post(String sessionId) {
        YXLogOutTask task = new YXLogOutTask(mContext);
        task.setParams(sessionId);
        SuningLog.i(TAG, "post task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.service.ChatService");
        task.execute();
    }
}
