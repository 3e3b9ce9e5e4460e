/*
 * Sends a transfer request with five identifiers and reduces the reply to a success flag plus an
 * optional text for the listener.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.TransferChatByChannelTask;

/** Transfers the chat to another channel; the listener gets the outcome and the server's message. */
public final class TransferChatByChannelProcessor {
    private final Context mContext;
    private final TransferChannelListener mListener;

    public interface TransferChannelListener {
        void result(boolean result, String errorMsg);
    }

    public TransferChatByChannelProcessor(Context context, TransferChannelListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void post(String sessionId, String chatId, String transferChannelId, String transferType, String transferReason) {
        TransferChatByChannelTask task = new TransferChatByChannelTask(mContext);
        task.setParams(sessionId, chatId, transferChannelId, transferType, transferReason);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                if (mListener != null) {
                    // Data is read from any CommonNetResult, successful or not, so the text can
                    // accompany either outcome. Other result types and null give no text.
                    Object message = result instanceof CommonNetResult ? ((CommonNetResult<?>) result).getData() : null;
                    // String.valueOf turns non-string data into text, e.g. a number 3 becomes "3".
                    // A null stays null rather than becoming the string "null", and the flag is
                    // false for a null result.
                    mListener.result(result != null && result.isSuccess(), message == null ? null : String.valueOf(message));
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
