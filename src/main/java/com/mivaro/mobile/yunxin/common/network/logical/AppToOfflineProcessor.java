/*
 * Fires a single request telling the service that a conversation leaves the queue, building a
 * fresh task on each call.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.network.task.AppToOfflineTask;

/** Tells the service that the user leaves the queue for offline service; the reply is not used. */
public final class AppToOfflineProcessor {
    private final Context mContext;

    public AppToOfflineProcessor(Context context, Handler handler) {
        this.mContext = context;
    }

    public void post(ConversationEntity conversation, boolean assignFlag) {
        // No result listener is attached, so the caller hears nothing back whether the request
        // succeeds or fails.
        AppToOfflineTask task = new AppToOfflineTask(mContext);
        task.setParams(conversation, assignFlag);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
