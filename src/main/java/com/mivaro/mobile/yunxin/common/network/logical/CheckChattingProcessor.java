/*
 * Runs one network check per post call and turns the reply into a Handler message. The listener
 * reduces the result to a single hasChat flag, then picks the message code and payload from it.
 * Nothing is kept between calls, because each post builds its own task.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.network.http.result.ChannelAndCustomerNetInfoResult;
import com.mivaro.mobile.yunxin.common.network.task.CheckChattingTask;

/** Asks whether a chat is running in the channel: 458837 when one is, 458838 (pull the robot first message) otherwise. */
public final class CheckChattingProcessor {
    private final Context mContext;
    private final Handler mHandler;

    public CheckChattingProcessor(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public void post(String channelId, String custNum) {
        CheckChattingTask task = new CheckChattingTask(mContext);
        task.setParams(channelId, custNum);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                // hasChat is true only when the result has the expected type, reports success,
                // carries channel info, and that info says a chat exists. The instanceof test
                // comes first, so the later casts cannot throw and a null result simply fails it.
                boolean hasChat = result instanceof ChannelAndCustomerNetInfoResult && result.isSuccess()
                        && ((ChannelAndCustomerNetInfoResult) result).getChannelInfo() != null
                        && ((ChannelAndCustomerNetInfoResult) result).getChannelInfo().isHasChat();
                // With no handler, the outcome is dropped silently.
                if (mHandler != null) {
                    Message message = mHandler.obtainMessage(hasChat ? 458837 : 458838);
                    // Channel info is attached only on the hasChat branch, so the other code
                    // always carries a null obj.
                    message.obj = hasChat ? ((ChannelAndCustomerNetInfoResult) result).getChannelInfo() : null;
                    mHandler.sendMessage(message);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
