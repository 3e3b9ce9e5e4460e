package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.PushCategoryInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXBlockInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GeneralPushMessageProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetPushCategoryInfoProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.PushUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PushMsgBusiness extends BasePushBusiness {

    private static final String TAG = "PushMsgBusiness";

    public PushMsgBusiness(Context context, YXUserService userService) {
        super(context);
        this.userService = userService;
    }

    @Override
    public String getBizType() {
        return "0020";
    }

    @Override
    protected void response(Packet<Map<String, ?>> body) {

        PushMsgEntity pushMsg = buildPushMsgFromPacket(body);
        SuningLog.i(TAG, "_fun#response: receive push message = " + pushMsg);

        if (pushMsg != null
                && !TextUtils.isEmpty(pushMsg.getMsgTitle()) && !TextUtils.isEmpty(pushMsg.getMsgContent())) {

            pushMsg.setChannelId(PushUtils.prefixPushChannelId(pushMsg.getMsgType()));

            if (!isNeedDoSelf(body.getBody())) {
                return;
            }

            if (isExpiredMsg(pushMsg)) {
                SuningLog.w(TAG, "_fun#response: expired push message ");
                return;
            }

            if (PushUtils.isTimeToLive(pushMsg.getMsgTimeToLive())) {
                SuningLog.w(TAG, "_fun#response: dead push message ");
                return;
            }

            //存在会话间信息
            ConversationEntity existConversation = DataBaseManager.queryConversationByChannelId(context, pushMsg.getChannelId());
            SuningLog.i(TAG, "_fun#response: existConversation =  " + existConversation);

            if (existConversation != null) {

                if (!TextUtils.isEmpty(existConversation.getShowParentId())) {
                    ConversationUtils.getParentConversation(context, existConversation);
                    SuningLog.i(TAG, "_fun#response: existConversation parent =  "
                            + existConversation.getParent());
                }

                if (!PushUtils.isNoDisplay(pushMsg.getIsDisplay())) {

                    PushMsgEntity existPushMsg = DataBaseManager.queryPushMessageJustMsgTitleByMsgId(context, pushMsg.getMsgId());

                    if (existPushMsg != null) {

                        if (!TextUtils.isEmpty(existPushMsg.getMsgTitle())) {

                            SuningLog.w(TAG, "_fun#request: existPushMessageByMsgId and content =  "
                                    + pushMsg.getMsgId());
                            return;
                        } else {
                            SuningLog.w(TAG, "_fun#request: existPushMessageByMsgId =  " + pushMsg.getMsgId());

                            pushMsg.setReadState(1);

                            DataBaseManager.updatePushMessageWhenPushReaded(context, pushMsg, false);
                        }
                    } else {
                        SuningLog.w(TAG, "_fun#request: UNexistPushMessageByMsgId =  " + pushMsg.getMsgId());

                        DataBaseManager.insertPushMsg(context, pushMsg, false);

                        if (existConversation.getShowUnread()
                                != 1) {

                            DataBaseManager.updatePushConversationShowUnread(context,
                                    existConversation.getChannelId(), 1);
                        }

                        if (existConversation.getParent() != null
                                && existConversation.getParent().getShowUnread()
                                != 1) {

                            DataBaseManager.updatePushConversationShowUnread(context,
                                    existConversation.getParent().getChannelId(), 1);
                        }

                        YXBlockInfo.getInstance().updateBlockUnReadStateByChannelId(context, existConversation.getParent() != null ?
                                existConversation.getParent().getChannelId() : existConversation.getChannelId(),
                                1);

                        doReciveMsgNotify(MsgAction.ACTION_IN_NEW_PUSH_MSG, pushMsg.getMsgId(), pushMsg, existConversation);
                    }
                }

                sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L,
                        pushMsg, pushMsg.getIsSilent(), 1);

            } else {

                if (PushUtils.isNoDisplay(pushMsg.getIsDisplay())) {

                    sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L,
                            pushMsg, pushMsg.getIsSilent(), 1);
                } else {

                    PushMsgEntity existPushMsg = DataBaseManager
                            .queryPushMessageJustMsgTitleByMsgId(context, pushMsg.getMsgId());

                    if (existPushMsg != null) {

                        if (!TextUtils.isEmpty(existPushMsg.getMsgTitle())) {

                            SuningLog.w(TAG, "_fun#request: existPushMessageByMsgId and content =  "
                                    + pushMsg.getMsgId());
                            return;
                        } else {
                            SuningLog.w(TAG, "_fun#request: existPushMessageByMsgId =  " + pushMsg.getMsgId());

                            pushMsg.setReadState(1);

                            DataBaseManager.updatePushMessageWhenPushReaded(context, pushMsg, false);
                        }
                    } else {
                        SuningLog.w(TAG, "_fun#request: UNexistPushMessageByMsgId =  " + pushMsg.getMsgId());

                        DataBaseManager.insertPushMsg(context, pushMsg, false);
                    }

                    //会话不存在，先阻塞消息，待查询会话后处理。
                    if (queryingPushMsgs.containsKey(pushMsg.getChannelId())) {

                        ConcurrentLinkedQueue<PushMsgEntity> msgList = queryingPushMsgs.get(pushMsg.getChannelId());

                        if (msgList == null) {
                            msgList = new ConcurrentLinkedQueue<>();
                        }
                        msgList.offer(pushMsg);

                    } else {

                        ConcurrentLinkedQueue<PushMsgEntity> msgList = new ConcurrentLinkedQueue<>();
                        msgList.offer(pushMsg);

                        queryingPushMsgs.put(pushMsg.getChannelId(), msgList);
                        new Thread(new GetPushCategoryInfoRunnable(pushMsg, false)).start();
                    }
                }
            }
        } else {
            SuningLog.w(TAG, "_fun#response: invalid push message ");
        }
    }

    @Override
    protected void updatePushMsgWhenNotify(PushMsgEntity pushMsg) {
    }

    private void doReciveMsgNotify(MsgAction action, String msgId, PushMsgEntity msg, ConversationEntity conversation) {
        ReceiveMsgEvent reciveMsgEvent = new ReceiveMsgEvent(action, msgId);
        reciveMsgEvent.setMsgEntity(msg);

        EventNotifier.getInstance().notifyEvent(reciveMsgEvent);
    }

    private class GetPushCategoryInfoRunnable implements Runnable {

        private PushMsgEntity pushMsg;
        private boolean isGeneralPushMessage;

        public GetPushCategoryInfoRunnable(PushMsgEntity pushMsg, boolean isGeneralPushMessage) {
            this.pushMsg = pushMsg;
            this.isGeneralPushMessage = isGeneralPushMessage;
        }

        public GetPushCategoryInfoProcessor.OnGetPushCategoryInfoListener getListener() {
            return listener;
        }

        private GetPushCategoryInfoProcessor.OnGetPushCategoryInfoListener listener
                = new GetPushCategoryInfoProcessor.OnGetPushCategoryInfoListener() {

            @Override
            public void onSuccess(PushCategoryInfoEntity pushInfo) {
                SuningLog.i(TAG, "_class#GetPushCategoryInfoRunnable:get push userinfo success = " + pushInfo);

                if (pushInfo == null) {
                    removeQueryingChannelById(pushMsg.getChannelId());
                    return;
                }
                List<ConversationEntity> pushConversationList = ConversationUtils
                        .getConversationListFromPushCategoryInfo(new ArrayList<>(), pushInfo);

                if (pushConversationList == null || pushConversationList.isEmpty()) {
                    removeQueryingChannelById(pushMsg.getChannelId());
                    return;
                }
                ConcurrentLinkedQueue<PushMsgEntity> msgs = queryingPushMsgs.remove(pushMsg.getChannelId());

                if (msgs == null || msgs.isEmpty()) {
                    SuningLog.i(TAG, "_class#GetPushCategoryInfoRunnable:get push userinfo success = " + pushInfo);
                    return;
                }
                PushMsgEntity lastItem = pushMsg;
                PushMsgEntity element;

                while ((element = msgs.poll()) != null) {

                    if (!PushUtils.isNoDisplay(element.getIsDisplay())) {

                        doReciveMsgNotify(MsgAction.ACTION_IN_NEW_PUSH_MSG,
                                element.getMsgId(),
                                element,
                                pushConversationList.get(0));

                        lastItem = element;
                    }
                }

                for (ConversationEntity pushConversation : pushConversationList) {

                    DataBaseManager.addConversation(context, pushConversation, isGeneralPushMessage);

                    YunxinPreferenceUtil.saveLastupdate(context, pushConversation.getChannelId());

                    YXBlockInfo.getInstance().updateBlockUnReadStateByChannelId(context, pushConversation.getChannelId(),
                            1);
                }
                sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L,
                        lastItem, lastItem.getIsSilent(), 1);

                removeQueryingChannelById(pushMsg.getChannelId());
            }

            @Override
            public void onFailed() {
                SuningLog.w(TAG, "_class#GetPushCategoryInfoRunnable:get push user info failed");
                removeQueryingChannelById(pushMsg.getChannelId());
            }
        };

        @Override
        public void run() {

            if (pushMsg == null || TextUtils.isEmpty(pushMsg.getChannelId())) {

                SuningLog.w(TAG, "_class#GetPushCategoryInfoRunnable:invalid push msg");
                return;
            }

            SuningLog.i(TAG, "_class#GetPushCategoryInfoRunnable:get push userinfo ");

            String sessionId = YunxinChatConfig.getInstance(context).getUserId(context, userService);

            GetPushCategoryInfoProcessor mGetPushCategoryInfoProcessor = new GetPushCategoryInfoProcessor(context, listener);

            mGetPushCategoryInfoProcessor.post(sessionId, pushMsg.getMsgType(), false);
        }
    }

    private GeneralPushMessageProcessor.OnGeneralPushMessageProcessorListener mGeneralPushMessageProcessorListener
            = new GeneralPushMessageProcessor.OnGeneralPushMessageProcessorListener() {

        @Override
        public void onSuccess(List<PushMsgEntity> pushMsgEntities) {

            if (pushMsgEntities == null || pushMsgEntities.size() == 0) {
                SuningLog.w(TAG, "GeneralPushMessageProcessorListener:generalPushMessage empty");
                return;
            }

            for (int i = 0; i < pushMsgEntities.size(); i++) {

                PushMsgEntity pushMsg = pushMsgEntities.get(i);
                SuningLog.i(TAG, "_fun#mGeneralPushMessageProcessorListener: receive push message = " + pushMsg);

                if (pushMsg != null
                        && !TextUtils.isEmpty(pushMsg.getMsgTitle()) && !TextUtils.isEmpty(pushMsg.getMsgContent())) {

                    //过期不显示
                    if ("0".equals(PushUtils.getMsgIsExpired(pushMsg.getExpireTime()))) {

                        SuningLog.w(TAG, "_fun#mGeneralPushMessageProcessorListener: expired push message ");
                        continue;
                    }

                    if (PushUtils.isTimeToLive(pushMsg.getMsgTimeToLive())) {
                        SuningLog.w(TAG, "_fun#mGeneralPushMessageProcessorListener: dead push message ");
                        continue;
                    }

                    //存在会话间信息
                    ConversationEntity existConversation = DataBaseManager.queryConversationByChannelId(context, pushMsg.getChannelId());
                    SuningLog.i(TAG, "_fun#mGeneralPushMessageProcessorListener: existConversation =  " + existConversation);

                    if (existConversation != null) {

                        if (!TextUtils.isEmpty(existConversation.getShowParentId())) {
                            ConversationUtils.getParentConversation(context, existConversation);
                        }

                        if (!PushUtils.isNoDisplay(pushMsg.getIsDisplay())) {
                            PushMsgEntity existPushMsg = DataBaseManager.queryPushMessageJustMsgTitleByMsgId(context, pushMsg.getMsgId());

                            if (existPushMsg != null) {

                                if (!TextUtils.isEmpty(existPushMsg.getMsgTitle())) {

                                    SuningLog.w(TAG, "_fun#mGeneralPushMessageProcessorListener: existPushMessageByMsgId and content =  "
                                            + pushMsg.getMsgId());
                                    continue;
                                } else {
                                    SuningLog.w(TAG, "_fun#mGeneralPushMessageProcessorListener: existPushMessageByMsgId =  " + pushMsg.getMsgId());

                                    pushMsg.setReadState(1);

                                    DataBaseManager.updatePushMessageWhenPushReaded(context, pushMsg, true);
                                }
                            } else {
                                SuningLog.w(TAG, "_fun#mGeneralPushMessageProcessorListener: UNexistPushMessageByMsgId =  " + pushMsg.getMsgId());

                                //先保存pushMessage
                                DataBaseManager.insertPushMsg(context, pushMsg, true);

                                if (existConversation.getShowUnread()
                                        != 1) {

                                    DataBaseManager.updatePushConversationShowUnread(context,
                                            existConversation.getChannelId(), 1);
                                }

                                if (existConversation.getParent() != null
                                        && existConversation.getParent().getShowUnread()
                                        != 1) {

                                    DataBaseManager.updatePushConversationShowUnread(context,
                                            existConversation.getParent().getChannelId(), 1);
                                }

                                YXBlockInfo.getInstance().updateBlockUnReadStateByChannelId(context, existConversation.getParent() != null ?
                                        existConversation.getParent().getChannelId() : existConversation.getChannelId(),
                                        1);

                                doReciveMsgNotify(MsgAction.ACTION_IN_NEW_PUSH_MSG, pushMsg.getMsgId(), pushMsg, existConversation);
                            }
                        }

                        sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L,
                                pushMsg, pushMsg.getIsSilent(), 1);
                    } else {

                        if (PushUtils.isNoDisplay(pushMsg.getIsDisplay())) {

                            sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L,
                                    pushMsg, pushMsg.getIsSilent(), 1);
                        } else {

                            PushMsgEntity existPushMsg = DataBaseManager
                                    .queryPushMessageJustMsgTitleByMsgId(context, pushMsg.getMsgId());

                            if (existPushMsg != null) {

                                if (!TextUtils.isEmpty(existPushMsg.getMsgTitle())) {

                                    SuningLog.w(TAG, "_fun#mGeneralPushMessageProcessorListener: existPushMessageByMsgId and content =  "
                                            + pushMsg.getMsgId());
                                    continue;
                                } else {
                                    SuningLog.w(TAG, "_fun#mGeneralPushMessageProcessorListener: existPushMessageByMsgId =  " + pushMsg.getMsgId());

                                    pushMsg.setReadState(1);

                                    DataBaseManager.updatePushMessageWhenPushReaded(context, pushMsg, true);
                                }
                            } else {
                                SuningLog.w(TAG, "_fun#mGeneralPushMessageProcessorListener: UNexistPushMessageByMsgId =  " + pushMsg.getMsgId());

                                //先保存pushMessage
                                DataBaseManager.insertPushMsg(context, pushMsg, true);
                            }

                            if (queryingPushMsgs.containsKey(pushMsg.getChannelId())) {

                                ConcurrentLinkedQueue<PushMsgEntity> msgList = queryingPushMsgs.get(pushMsg.getChannelId());

                                if (msgList == null) {
                                    msgList = new ConcurrentLinkedQueue<>();
                                }
                                msgList.offer(pushMsg);

                            } else {

                                ConcurrentLinkedQueue<PushMsgEntity> msgList = new ConcurrentLinkedQueue<>();
                                msgList.offer(pushMsg);

                                queryingPushMsgs.put(pushMsg.getChannelId(), msgList);
                                SuningLog.i(TAG, "_fun#mGeneralPushMessageProcessorListener: pushMsg.getChannelId() =  " + pushMsg.getChannelId());

                                new Thread(new GetPushCategoryInfoRunnable(pushMsg, true)).start();
                            }
                        }
                    }
                } else {
                    SuningLog.w(TAG, "_fun#mGeneralPushMessageProcessorListener: invaild push message ");
                }
            }
        }

        @Override
        public void onFailed() {
            SuningLog.w(TAG, "GeneralPushMessageProcessorListener:generalPushMessage failed");
        }
    };

    public GeneralPushMessageProcessor.OnGeneralPushMessageProcessorListener getListener() {
        return mGeneralPushMessageProcessorListener;
    }

    protected boolean isExpiredMsg(PushMsgEntity pushMsgEntity) {
        if ("0".equals(PushUtils.getMsgIsExpired(pushMsgEntity.getExpireTime()))) {
            return true;
        }
        return false;
    }

    protected boolean isNeedDoSelf(Map<String, ?> body) {
        return true;
    }
}
