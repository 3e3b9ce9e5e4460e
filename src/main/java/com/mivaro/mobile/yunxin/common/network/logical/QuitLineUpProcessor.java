/*
 * Cancels a customer's place in a queue and updates local queue state to match the outcome. post
 * stores the customer number and channel id in fields, then runs a task with the user,
 * conversation, product, flag and city. On success the listener posts 524373 to the Handler,
 * clears the stored queue message for that customer and channel, and broadcasts a cancel-queue
 * event. On failure it posts 524374 and records that the line-up hint should still show. The
 * preference keys come from the fields, so a result is keyed to the values of the most recent post
 * call.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.network.task.QuitLineUpTask;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;

import java.util.UUID;

public class QuitLineUpProcessor {
    private static final String TAG = "QuitLineUpProcessor";
    private Context context;
    private Handler handler;
    /**
     * Written by post and read later by the result listener to build preference keys.
     */
    String custNum;
    /**
     * Empty string when the conversation is null. Overwritten on every post.
     */
    String channelId;

    public QuitLineUpProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 取消排队
     */
    public void post(YXUserInfo cUser, ConversationEntity conversationEntity, ProductsInfoEntity productInfo, String flag, String city) {
        // With a null user, custNum keeps its previous value, which may be null before any
        // non-null user has been seen. An empty custNum becomes "".
        if (cUser != null){
            custNum = TextUtils.isEmpty(cUser.custNum) ? "" : cUser.custNum;
        }
        channelId = conversationEntity != null ? conversationEntity.getChannelId() : "";
        QuitLineUpTask task = new QuitLineUpTask(context);
        task.setParams(cUser, conversationEntity, productInfo, flag,city);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    /**
     * Shared by all tasks this instance starts. It reads the custNum and channelId fields as they
     * are when the result arrives.
     */
    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + suningNetResult.getData());
                // The Handler is told before the stored queue data is cleared and before the event
                // is broadcast.
                notifyResult(524373);

                // Two keys are built: one from getMsgKey with "queue" and one from getQueueMsgKey
                // with "chat_lineup". Both are handed to clearQueueMsg.
                String dataDealKey = YunxinPreferenceUtil.getMsgKey(custNum, channelId, "queue");
                String saveTime = YunxinPreferenceUtil.getQueueMsgKey(custNum, channelId, "chat_lineup");
                YunxinPreferenceUtil.clearQueueMsg(context, dataDealKey, saveTime);

                // 取消排队成功之后，发送消息让会话列表的排队状态做对应改变
                MessageEvent messageEvent = new MessageEvent(MsgAction.ACTION_CONVERSATION_CANCEL_QUEUE, UUID.randomUUID().toString());
                // The event is broadcast through EventNotifier whether or not a Handler was
                // supplied, unlike the 524373 Message.
                EventNotifier.getInstance().notifyEvent(messageEvent);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(524374);
                // 取消排队失败，保存排队提示的显示状态
                String key = YunxinPreferenceUtil.getQueueMsgKey(custNum, channelId, "chat_lineup");
                YunxinPreferenceUtil.saveShowLineUp(context, key, true);
            }
        }
    };

    private void notifyResult(int what) {
        // With a null Handler, neither outcome is posted, but the preference updates and the event
        // still happen.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
