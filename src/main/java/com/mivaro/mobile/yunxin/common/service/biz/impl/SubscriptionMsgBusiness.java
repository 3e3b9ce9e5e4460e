package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.bean.YXBlockInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetSubscriptionInfoProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 公众号消息处理类
 */

public class SubscriptionMsgBusiness extends BasePushBusiness {

    /**
     * Handler for public-account messages: stores each message and, for an account not yet in the
     * database, fetches the account info once per channel while holding that channel's messages
     * back.
     */
    private static final String TAG = "SubscriptionMsgBusiness";

    public SubscriptionMsgBusiness(Context context, YXUserService userService) {
        super(context);
        this.userService = userService;
    }

    @Override
    public String getBizType() {
        // Business type code this handler is registered under.
        return "0022";
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        // The entity is built before the body null check, so the builder must cope with a packet
        // whose body is missing.
        PushMsgEntity entity = buildPushMsgFromPacket(packet);
        Map<String, ?> body = packet.getBody();
        if (null == body) {
            SuningLog.w(TAG, "_fun#response:body is null");
            return;
        }

        if(null == entity){
            SuningLog.w(TAG, "_fun#response:subscription msg is null");
            return;
        }

        // The cast requires numbers in the body to arrive as Double; a missing value becomes
        // category 0.
        Double categoryType = (Double) getValue(body, "categoryType");
        int dCategoryType = categoryType == null ? 0 : categoryType.intValue();
        entity.setCategoryType(dCategoryType);

        // A missing code becomes an empty channel id rather than null.
        String categoryCode = (String) getValue(body, "categoryCode");
        categoryCode = categoryCode == null ? "" : categoryCode;
        entity.setChannelId(categoryCode);

        SuningLog.i(TAG, "_fun#response: receive subscription message = " + entity);

        // The message is dropped when this check returns false.
        if (!MessageUtils.checkPushMsgInvalid(entity)) {
            SuningLog.w(TAG, "_fun#response: checkPushMsgInvalid invalid msg");
            return;
        }

        // The account is looked up by channel id plus category type, so the same code under
        // another category counts as unknown.
        SubscriptionEntity existSubscription = DataBaseManager.querySubscriptionItem(context, entity.getChannelId(), entity.getCategoryType());

        SuningLog.i(TAG, "_fun#response: existSubscription =  " + existSubscription);

        if (existSubscription != null) {
            //正常消息
            if(!PushUtils.isNoDisplay(entity.getIsDisplay())) {
                // A row with this id and a non-empty title is a duplicate and is ignored; a row
                // with an empty title was deleted locally and is re-saved as read.
                PushMsgEntity existSubscriptionMsg = DataBaseManager.queryPushMessageJustMsgTitleByMsgId(context, entity.getMsgId());
                if (existSubscriptionMsg != null) {
                    //消息已存在
                    if (!TextUtils.isEmpty(existSubscriptionMsg.getMsgTitle())) {
                        SuningLog.w(TAG, "_fun#response: existSubscriptionMessageByMsgId and content =  " + entity.getMsgId());
                        return;
                    }
                    //消息被删除，修改为已读
                    entity.setReadState(1);
                    DataBaseManager.updatePushMessageWhenPushReaded(context, entity, false);
                } else {
                    // New message: stored, counted as one unread in the account conversation and
                    // its block, then announced.
                    SuningLog.w(TAG, "_fun#response: UN existSubscriptionMessageByMsgId =  " + entity.getMsgId());
                    //插入消息
                    DataBaseManager.insertPushMsg(context, entity, false);
                    //更新会话
                    DataBaseManager.updateSubscriptionConversationShowUnreadCount(context, existSubscription.getCategoryType(), 1, 1);
                    YXBlockInfo.getInstance().updateBlockUnReadStateByChannelId(context, PushUtils.prefixSubscriptionChannelId(entity.getMsgType()),1);
                    doReceiveMsgNotify(MsgAction.ACTION_IN_NEW_SUBSCRIPTION_MSG, entity.getMsgId(), entity);

                }
            }
            // Reached for hidden messages and for new or re-saved ones; only duplicates with a
            // title return earlier.
            sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L, entity, entity.getIsSilent(),2);
        } else {
            //免打扰消息
            if(PushUtils.isNoDisplay(entity.getIsDisplay())) {
                // Hidden messages for an unknown account are neither stored nor queued for the
                // lookup.
                sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L, entity, entity.getIsSilent(), 2);
                return;
            }
            //正常消息
            PushMsgEntity existSubscriptionMsg = DataBaseManager.queryPushMessageJustMsgTitleByMsgId(context, entity.getMsgId());
            if (existSubscriptionMsg != null) {
                //消息已存在
                if (!TextUtils.isEmpty(existSubscriptionMsg.getMsgTitle())) {
                    SuningLog.w(TAG, "_fun#response: existSubscriptionMessageByMsgId and content =  " + entity.getMsgId());
                    return;
                }
                SuningLog.w(TAG, "_fun#response: existSubscriptionMessageByMsgId =  " + entity.getMsgId());
                //消息被删除，修改为已读
                entity.setReadState(1);
                DataBaseManager.updatePushMessageWhenPushReaded(context, entity, false);
            } else {
                SuningLog.w(TAG, "_fun#response: UN existSubscriptionMessageByMsgId =  " + entity.getMsgId());
                //插入消息
                DataBaseManager.insertPushMsg(context, entity, false);
            }

            // A lookup for this channel is already running, so the message waits in its queue
            // instead of starting a second request.
            if(queryingPushMsgs.containsKey(entity.getChannelId())){//正在查询该公众号，消息加入等待队列
                ConcurrentLinkedQueue<PushMsgEntity> msgList = queryingPushMsgs.get(entity.getChannelId());
                if(msgList == null){
                    msgList = new ConcurrentLinkedQueue<>();
                }
                msgList.offer(entity);
                return;
            }
            // The queue is registered before the thread starts, so messages arriving during the
            // request join it.
            ConcurrentLinkedQueue<PushMsgEntity> msgList = new ConcurrentLinkedQueue<>();
            msgList.offer(entity);
            queryingPushMsgs.put(entity.getChannelId(),msgList);

            Thread getSubscriptionTask = new Thread(new GetSubscriptionInfoRunnable(entity));
            getSubscriptionTask.start();
        }

    }

    /**
     * 未知公众号信息查询任务
     */
    private class GetSubscriptionInfoRunnable implements Runnable {

        /**
         * First message of the channel; it supplies the channel id and category for the request.
         */
        private PushMsgEntity subscriptionMsg;  //未知公众号的消息

        public GetSubscriptionInfoRunnable(PushMsgEntity unresolvelMsg) {
            this.subscriptionMsg = unresolvelMsg;
        }

        public GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener getListener() {
            return listener;
        }

        private GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener listener = new GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener() {
            @Override
            public void onSuccess(SubscriptionEntity info) {

                SuningLog.i(TAG, "_class#GetSubscriptionInfoProcessor:get subscription info success = " + info);

                // A null result clears the channel entry, and its queued messages are not
                // announced.
                if (info == null){//查询公众号失败
                    removeQueryingChannelById(subscriptionMsg.getChannelId());
                    return;
                }

                // Taking the queue out of the map means messages arriving from here on start a new
                // lookup.
                ConcurrentLinkedQueue<PushMsgEntity> cacheMsgs = queryingPushMsgs.remove(subscriptionMsg.getChannelId());
                if(cacheMsgs == null || cacheMsgs.isEmpty()){
                    SuningLog.i(TAG, "_class#GetSubscriptionInfoProcessor:get subscription info success = " + info);
                    return;
                }
                // The unread count includes hidden messages, but only visible ones are announced.
                int msgCount = cacheMsgs.size();
                // Ends as the last visible message polled, or stays the first message if every
                // queued one is hidden.
                PushMsgEntity lastItem = subscriptionMsg;
                PushMsgEntity msg;
                while ((msg = cacheMsgs.poll()) != null) {
                    if(!PushUtils.isNoDisplay(msg.getIsDisplay())) {//非免打扰消息
                        doReceiveMsgNotify(MsgAction.ACTION_IN_NEW_SUBSCRIPTION_MSG, msg.getMsgId(), msg);
                        lastItem = msg;
                    }
                }

                SubscriptionEntity mExistSubscription = DataBaseManager.querySubscriptionItem(context, info.getSubscriptionCode(), info.getCategoryType());

                SuningLog.i(TAG, "_class#GetSubscriptionInfoProcessor:get subscription info mExistSubscription = " + mExistSubscription);

                //插入数据 公众号列表
                if (mExistSubscription == null) {
                    DataBaseManager.insertSubscriptionInfo(context, info);
                }

                //建立会话
                if (info.getParent() != null) {
                    DataBaseManager.addConversation(context, info.getParent(), false);
                    DataBaseManager.updateSubscriptionConversationShowUnreadCount(context, info.getCategoryType(), 1, msgCount);
                    YXBlockInfo.getInstance().updateBlockUnReadStateByChannelId(context,info.getParent().getChannelId(),1);
                }

                sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L, lastItem, lastItem.getIsSilent(),2);
                removeQueryingChannelById(subscriptionMsg.getChannelId());
            }

            @Override
            public void onFailed() {
                //查询失败
                SuningLog.w(TAG, "_class#GetSubscriptionInfoProcessor:get subscription info failed");

                if(subscriptionMsg != null) {
                    removeQueryingChannelById(subscriptionMsg.getChannelId());
                }
            }
        };

        @Override
        public void run() {
            // Without a channel id no request is sent.
            if (subscriptionMsg == null || TextUtils.isEmpty(subscriptionMsg.getChannelId())) {
                SuningLog.w(TAG, "_class#GetSubscriptionInfoProcessor:invalid subscription msg");
                return;
            }
            SuningLog.i(TAG, "_class#GetSubscriptionInfoProcessor:get subscription info ");
            String userCode = YunxinChatConfig.getInstance(context).getUserId(context, userService);
            GetSubscriptionInfoProcessor getSubscriptionInfoProcessor = new GetSubscriptionInfoProcessor(context, listener);
            getSubscriptionInfoProcessor.post(userCode, subscriptionMsg.getChannelId(),subscriptionMsg.getCategoryType());
        }
    }

    private void doReceiveMsgNotify(MsgAction action, String msgId, PushMsgEntity msgEntity) {
        ReceiveMsgEvent receiveMsgEvent = new ReceiveMsgEvent(action, msgId);
        receiveMsgEvent.setMsgEntity(msgEntity);
        EventNotifier.getInstance().notifyEvent(receiveMsgEvent);
    }
}
