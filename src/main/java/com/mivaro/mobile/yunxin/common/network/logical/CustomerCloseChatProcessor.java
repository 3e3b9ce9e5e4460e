/*
 * Fires a single request with the chat id and sets no result listener, so callers learn nothing
 * about success or failure.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.network.task.CustomerCloseChatTask;

/** Closes the chat with the customer service on the server; the reply is not used. */
public final class CustomerCloseChatProcessor {
    private final Context mContext;

    public CustomerCloseChatProcessor(Context context) {
        this.mContext = context;
    }

    public void get(String chatId) {
        CustomerCloseChatTask task = new CustomerCloseChatTask(mContext);
        task.setParams(chatId);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        // Each call builds a new task, so calling get twice issues two requests.
        task.execute();
    }
}
