/*
 * Handles a conversation-create packet. It copies the body fields into a ConversationInfoEntity
 * and picks a message time that sorts after the channel's newest stored message. If a local
 * conversation exists for the channel, it is updated in place; if not, QueryChannelInfoRunnable
 * fetches the channel info on a new thread and stores a new conversation. Either path then runs
 * doConversationCreateBusiness, which writes the tip and welcome messages, upserts the customer
 * record and fires events. After that it runs pullChatLabel, which replaces the channel's stored
 * chat labels with the result of the robot first-load request.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.logical.ChannelAndCustomerInfoQueryProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.RobotFirstLoadProcessor;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.ConversationEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.EvaluationEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.RefreshChatLabelEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 创建会话分发
 */

public class ConversationBusiness extends AbstractBusiness {
    private static final String TAG = "ConversationBusiness";

    public ConversationBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        // Each handler reports its own biz string. This one reports "0004", while the close and
        // notice handlers report "0013" and "0005".
        return "0004";
    }

    @Override
    protected void request(final Packet<Map<String, ?>> packet) {
        // A missing packet, header or body ends processing after a warning, before anything is
        // read, stored or broadcast.
        if (packet == null) {
            SuningLog.w(TAG, "_fun#response:packet is empty");
            return;
        }
        final Header header = packet.getHead();
        final Map<String, ?> body = packet.getBody();
        if (header == null || body == null) {
            SuningLog.w(TAG, "_fun#response:header or body is empty");
            return;
        }
        // Every field is cast straight from the body map. An absent key leaves the field null, and
        // a non-String value throws ClassCastException before any storage happens.
        ConversationInfoEntity conversationInfoEntity = new ConversationInfoEntity();
        conversationInfoEntity.setCompanyId((String) body.get("companyId"));
        conversationInfoEntity.setChannelId((String) body.get("channelId"));
        conversationInfoEntity.setChatId((String) body.get("chatId"));
        conversationInfoEntity.setCustNo((String) body.get("custNo"));
        conversationInfoEntity.setCustNike((String) body.get("custNike"));
        conversationInfoEntity.setChatFlag((String) body.get("chatFlag"));
        conversationInfoEntity.setCustIP((String) body.get("custIP"));
        conversationInfoEntity.setCustArea((String) body.get("custArea"));
        conversationInfoEntity.setAccessSource((String) body.get("accessSource"));
        conversationInfoEntity.setOrderNo((String) body.get("orderNo"));
        conversationInfoEntity.setProductNo((String) body.get("productNo"));
        conversationInfoEntity.setCustType((String) body.get("custType"));
        conversationInfoEntity.setUserId((String) body.get("userId"));
        conversationInfoEntity.setUserPIC((String) body.get("userPIC"));
        final String userWelcome = (String) body.get("userWelcome");
        final String userNick = (String) body.get("userNick");
        SuningLog.i(TAG, "_fun#response:conversation create entity = " + conversationInfoEntity);
        SuningLog.i(TAG, "_fun#response:userWelcome  = " + userWelcome);
        SuningLog.i(TAG, "_fun#response:userNick  = " + userNick);
        // The time from the header date is raised past the channel's latest stored message so the
        // new messages sort last. For example, a header time of 1000 with a stored last time of
        // 1500 gives 1501. With no context, the header time is kept as is.
        long msgTime = DataUtils.getMessageTime(header.getDate());
        if (context != null) {
            long lastMsgTime = DataBaseManager.queryLastMessageTime(context, conversationInfoEntity.getChannelId());
            if (lastMsgTime > msgTime) {
                msgTime = lastMsgTime + 1;
            }
        }
        ConversationEntity conversationEntity =
                DataBaseManager.queryConversationByChannelId(context, conversationInfoEntity.getChannelId());
        // A stored conversation for this channel only gets its chat id, company and contact ids
        // refreshed. The contact id and contact number both take the agent's userId.
        if (conversationEntity != null) {
            // 查询到本地会话信息
            conversationEntity.setChatId(conversationInfoEntity.getChatId());
            conversationEntity.setContactId(conversationInfoEntity.getUserId());
            conversationEntity.setContactNo(conversationInfoEntity.getUserId());
            conversationEntity.setCompanyID(conversationInfoEntity.getCompanyId());
            DataBaseManager.updateConversation(context, conversationEntity);
            // 清除评价消息
            DataBaseManager.deleteEvaluationMsgByChannelId(context, conversationInfoEntity.getChannelId());
            doConversationCreateBusiness(conversationEntity, conversationInfoEntity, header.getId(),
                    header.getTo(), userNick, userWelcome, msgTime);
            // 拉取标签话术
            pullChatLabel(context, conversationInfoEntity, conversationEntity.getContactType());
        } else {
            // 未查询到本地会话信息，请求数据
            final String headerId = header.getId();
            final String headerTo = header.getTo();
            QueryChannelInfoRunnable queryChannelInfoRunnable =
                    new QueryChannelInfoRunnable(conversationInfoEntity, headerId, headerTo, userNick,
                            userWelcome, msgTime);
            new Thread(queryChannelInfoRunnable).start();
        }
    }

    /**
     * 拉取机器人标签话术
     *
     * @param context
     * @param conversationInfoEntity
     * @param contactType
     */
    public void pullChatLabel(Context context, ConversationInfoEntity conversationInfoEntity, String contactType) {
        // Null input returns quietly. The chat flag is only logged, and contactType may be null;
        // doQueryRobotLabels maps it.
        if (context == null || conversationInfoEntity == null) {
            return;
        }
        SuningLog.e(TAG, "fun#pullChatLabel flag :" + conversationInfoEntity.getChatFlag());
        doQueryRobotLabels(context, conversationInfoEntity, contactType);
    }

    public void doQueryRobotLabels(final Context context, final ConversationInfoEntity conversationInfo, String contactType) {
        // Nothing is requested when the new-robot switch is closed or the channel id is empty, so
        // the stored labels stay untouched in those cases.
        if (context == null || conversationInfo == null || TextUtils.isEmpty(conversationInfo.getChannelId())
                || YxSwitchManager.getInstance().isNewRobotSwitchClosed(context)) {
            SuningLog.w(TAG, "_class#QueryChannelInfoRunnable:invalid params");
            return;
        }
        // 会话联系人类型映射为机器人接口的用户类型，其余类型按"0"处理
        String isSnUser = "0";
        if (TextUtils.isEmpty(contactType)) {
            isSnUser = "0";
        } else if ("1".equals(contactType)) {
            isSnUser = "0";
        } else if ("2".equals(contactType)) {
            isSnUser = "1";
        } else if ("3".equals(contactType)) {
            isSnUser = "2";
        }
        // The request posts an empty first argument, then the channel id, customer number, company
        // id and the mapped user type.
        new RobotFirstLoadProcessor(context, new RobotFirstLoadProcessor.OnRobotFirstLoadListener() {
            @Override
            public void onResult(final RobotFirstLoadResult result, boolean isSuccess, MsgEntity errorMsg) {
                // The channel's stored labels are deleted on every result, including failures. A
                // null or empty label list leaves the channel with no labels, and the chat is
                // still told to refresh.
                DataBaseManager.deleteChatLabel(context, conversationInfo.getChannelId());
                if (null == result || null == result.getLabelEntityList() ||
                        result.getLabelEntityList().isEmpty()) {
                    notifyChat();
                    return;
                }
                // Inserts run on a TaskManager thread, each keyed by the customer number. If an
                // exception occurs, the remaining inserts and the refresh notification are
                // skipped.
                TaskManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            List<ChatLabelEntity> mlList = result.getLabelEntityList();
                            SuningLog.w(TAG, "_class#getLabelEntityList:" + mlList);
                            for (ChatLabelEntity ml : mlList) {
                                DataBaseManager.insertChatLabel(context, conversationInfo.getCustNo(), ml);
                            }
                            notifyChat();
                        } catch (Exception e) {
                        }
                    }
                });
            }
        }).post("", conversationInfo.getChannelId(), conversationInfo.getCustNo(), conversationInfo.getCompanyId(), isSnUser);
    }

    /**
     * The event is broadcast with an empty id and chat type "1" so listeners reload the chat
     * labels.
     */
    private void notifyChat() {
        RefreshChatLabelEvent refreshChatEvent =
                new RefreshChatLabelEvent(MsgAction.ACTION_REFRESH_CHAT_LABEL, "");
        refreshChatEvent.setChatType("1");
        EventNotifier.getInstance().notifyEvent(refreshChatEvent);
    }

    /**
     * 组织会话场景数据
     *
     * @param conversationEntity
     * @param conversationInfoEntity
     * @param headerId
     * @param headerTo
     * @param userNick
     * @param userWelcome
     * @param msgTime
     */
    private void doConversationCreateBusiness(ConversationEntity conversationEntity, ConversationInfoEntity conversationInfoEntity, String headerId,
                                              String headerTo, String userNick, String userWelcome, long msgTime) {
        // 清除排队消息
        final String conversationType = conversationInfoEntity.getChatFlag();
        // Queued-message and line-up preference entries, both keyed by customer number and channel
        // id, are cleared for every chat flag except "3".
        if (!"3".equals(conversationType)) {
            String queueMsgKey = YunxinPreferenceUtil
                    .getMsgKey(conversationInfoEntity.getCustNo(), conversationInfoEntity.getChannelId(), "queue");
            String lineUpKey = YunxinPreferenceUtil
                    .getQueueMsgKey(conversationInfoEntity.getCustNo(), conversationInfoEntity.getChannelId(), "chat_lineup");
            YunxinPreferenceUtil.clearQueueMsg(context, queueMsgKey, lineUpKey);
        }
        // 客服头像
        String contactName = TextUtils.isEmpty(conversationEntity.getContactName()) ? "" : conversationEntity.getContactName();
        String smsLogoUrl = TextUtils.isEmpty(conversationInfoEntity.getUserPIC()) ? "" : YunxinChatConfig.getInstance(context).getChatTimelyYunXinCustomerHeadImagPrefixUrl() + conversationInfoEntity.getUserPIC();
        // 可评价状态
        String canEvaluation = "1";
        // If the chat already has a type "211" message, no tip or welcome message is added. A
        // repeated create packet for the same chat id therefore adds no duplicates.
        if (!DataBaseManager.existMessageTypeByChatId(context, conversationInfoEntity.getChatId(), "211")) {
            // 只有在没有坐席开场语的情况下才插入系统消息
            userNick = TextUtils.isEmpty(userNick) ? "" : userNick;
            MsgEntity tipMsg = buildConversationCreateMsg(conversationInfoEntity.getChannelId(), conversationInfoEntity.getChatId(),
                    conversationInfoEntity.getCompanyId(), conversationInfoEntity.getUserId(), headerTo, contactName, userNick + "为您服务",
                    "211", smsLogoUrl, msgTime);
            // When a type "104" message already exists, the tip is not stored and gets existDbFlag
            // 0. It is still broadcast below, so the UI shows it without a database row.
            boolean isExistTransferPrompt = DataBaseManager.existMessageTypeByChatId(context, conversationInfoEntity.getChatId(),
                    "104");
            if (!isExistTransferPrompt) {
                DataBaseManager.insertMessage(context, tipMsg);
            } else {
                tipMsg.setExistDbFlag(0);
            }
            ReceiveMsgEvent tipMsgEvent =
                    new ReceiveMsgEvent(MsgAction.ACTION_IN_NEW_MSG, tipMsg.getMsgId());
            tipMsgEvent.setChatType("1");
            tipMsgEvent.setMsgEntity(tipMsg);
            EventNotifier.getInstance().notifyEvent(tipMsgEvent);
            // The welcome message is timed at msgTime + 2 so it sorts after the tip at msgTime.
            // For example, a tip at 1501 puts the welcome at 1503. The welcome text goes in
            // msgContent, and msgContent1 is left null.
            if (!TextUtils.isEmpty(userWelcome)) {
                // 坐席欢迎语
                MsgEntity welcomeMsg = buildConversationCreateMsg(conversationInfoEntity.getChannelId(), conversationInfoEntity.getChatId(),
                        conversationInfoEntity.getCompanyId(), conversationInfoEntity.getUserId(), headerTo, userWelcome, null,
                        "100", smsLogoUrl, msgTime + 2);
                DataBaseManager.insertMessage(context, welcomeMsg);

                ReceiveMsgEvent receiveMsgEvent = new ReceiveMsgEvent(MsgAction.ACTION_IN_NEW_MSG, welcomeMsg.getMsgId());
                receiveMsgEvent.setMsgEntity(welcomeMsg);
                receiveMsgEvent.setChatType("1");
                EventNotifier.getInstance().notifyEvent(receiveMsgEvent);
            }
        }
        // 更新客服用户信息
        CustomerInfoEntity existCustomerInfo = DataBaseManager
                .queryCustomerByUserId(context, conversationInfoEntity.getChannelId(), conversationInfoEntity.getUserId());
        SuningLog.i(TAG, "_fun#response:existCustomerInfo  = " + existCustomerInfo);
        if (existCustomerInfo == null) {
            CustomerInfoEntity customerInfoEntity = new CustomerInfoEntity();
            customerInfoEntity.setLoginId(conversationInfoEntity.getCustNo());
            customerInfoEntity.setChannelId(conversationInfoEntity.getChannelId());
            customerInfoEntity.setUserId(conversationInfoEntity.getUserId());
            customerInfoEntity.setChatId(conversationInfoEntity.getChatId());
            customerInfoEntity.setNickName(userNick);
            customerInfoEntity.setCanEvaluation(canEvaluation);
            customerInfoEntity.setCompanyId(conversationInfoEntity.getCompanyId());
            customerInfoEntity.setCustomerCardImg(smsLogoUrl);
            DataBaseManager.insertCustomerInfo(context, customerInfoEntity);
        } else {
            existCustomerInfo.setLoginId(conversationInfoEntity.getCustNo());
            existCustomerInfo.setChannelId(conversationInfoEntity.getChannelId());
            existCustomerInfo.setChatId(conversationInfoEntity.getChatId());
            existCustomerInfo.setCanEvaluation(canEvaluation);
            existCustomerInfo.setUserId(conversationInfoEntity.getUserId());
            existCustomerInfo.setNickName(userNick);
            existCustomerInfo.setCustomerCardImg(smsLogoUrl);
            DataBaseManager.updateCustomerInfo(context, existCustomerInfo);
        }
        // The evaluation event gets a random UUID as its id and enables evaluation for the
        // channel. The conversation-create event that follows carries the packet header id and the
        // parsed entity.
        EvaluationEvent evaluationEvent =
                new EvaluationEvent(MsgAction.ACTION_EVALUATION_STATUS_CHANGED, UUID.randomUUID().toString());
        evaluationEvent.setCanEvaluation(true);
        evaluationEvent.setChannelId(conversationInfoEntity.getChannelId());
        EventNotifier.getInstance().notifyEvent(evaluationEvent);
        EventNotifier.getInstance().notifyEvent(
                new ConversationEvent(MsgAction.ACTION_IN_CONVERSATION_CREATE, headerId, conversationInfoEntity));
    }

    /**
     * Builds a message sent from the agent's userId to the packet's header "to" value. It is
     * created unread with status 3, direction 1 and chat type "1". The time, content fields, type
     * and avatar are taken from the arguments.
     */
    private MsgEntity buildConversationCreateMsg(String channelId, String chatId, String companyId, String userId,
                                                 String to, String msgContent, String msgContent1,
                                                 String msgType, String headPic, long msgTime) {
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgTime(msgTime);
        msgEntity.setMsgContent(msgContent);
        msgEntity.setMsgContent1(msgContent1);
        msgEntity.setChatId(chatId);
        msgEntity.setContactNo(userId);
        msgEntity.setChannelId(channelId);
        msgEntity.setChatType("1");
        msgEntity.setFrom(userId);
        msgEntity.setTo(to);
        msgEntity.setMsgType(msgType);
        msgEntity.setReadState(0);
        msgEntity.setMsgStatus(3);
        msgEntity.setCompanyId(companyId);
        msgEntity.setMsgDirect(1);
        msgEntity.setMsgHeaderUrl(headPic);
        return msgEntity;
    }

    /**
     * Carries the parsed entity, header id, header "to" value, nick, welcome text and adjusted
     * message time into the thread. These values reach doConversationCreateBusiness unchanged
     * after the channel query returns.
     */
    public class QueryChannelInfoRunnable implements Runnable {
        private ConversationInfoEntity conversationInfoEntity;
        private long msgTime;
        private String userNick;
        private String userWelcome;
        private String id;
        private String to;

        public QueryChannelInfoRunnable(ConversationInfoEntity conversation, String id, String to, String userNick, String userWelcome, long msgTime) {
            this.conversationInfoEntity = conversation;
            this.id = id;
            this.userNick = userNick;
            this.to = to;
            this.userWelcome = userWelcome;
            this.msgTime = msgTime;
        }

        /**
         * Without a channel id the query is never posted, so the listener is never called and no
         * conversation is created.
         */
        public void doQueryChannelAndCustomerInfo(ChannelAndCustomerInfoQueryProcessor.OnChannelAndCustomerInfoQueryListener listener) {
            if (conversationInfoEntity == null || TextUtils.isEmpty(conversationInfoEntity.getChannelId())) {
                SuningLog.w(TAG, "_class#QueryChannelInfoRunnable:invalid params");
                return;
            }
            ChannelAndCustomerInfoQueryProcessor channelInfoQueryProcessor =
                    new ChannelAndCustomerInfoQueryProcessor(context, listener);
            channelInfoQueryProcessor.post(conversationInfoEntity.getChannelId(), null);
        }

        @Override
        public void run() {
            // onSuccess builds the local conversation from the channel info plus the chat and user
            // ids from the packet. It then runs the same create steps and label pull as the path
            // for an existing conversation.
            ChannelAndCustomerInfoQueryProcessor.OnChannelAndCustomerInfoQueryListener listener = new ChannelAndCustomerInfoQueryProcessor.OnChannelAndCustomerInfoQueryListener() {
                @Override
                public void onSuccess(ChannelInfoEntity channelInfo, CustomerInfoEntity customerInfo) {

                    SuningLog.i(TAG, "_class#QueryChannelInfoRunnable:query channel info :" + channelInfo);
                    SuningLog.i(TAG, "_class#QueryChannelInfoRunnable:query customer info :" + customerInfo);
                    // A null channel info ends the callback, so nothing is stored or broadcast.
                    if (channelInfo == null) {
                        return;
                    }
                    // 根据查询到的渠道信息创建本地会话
                    ConversationEntity conversationEntity = new ConversationEntity();
                    conversationEntity.setChannelId(channelInfo.getChannelId());
                    conversationEntity.setChannelState(channelInfo.getDirect());
                    conversationEntity.setContactName(channelInfo.getChannelName());
                    conversationEntity.setContactUrl(channelInfo.getChannelLogo());
                    conversationEntity.setCompanyID(channelInfo.getCompanyId());
                    // Contact type is derived from the channel's company type by
                    // ConversationUtils. pullChatLabel later maps that value to the robot user
                    // type.
                    conversationEntity.setContactType(ConversationUtils.getConversationContactType(channelInfo.getCompanyType()));
                    conversationEntity.setChannelType(channelInfo.getChannelType());
                    conversationEntity.setChannelChildType(channelInfo.getChannelChildType());
                    conversationEntity.setIntelligenceAssociate(channelInfo.getIntelligenceAssociate());
                    conversationEntity.setChannelTitleAnim(channelInfo.getChannelTitleAnim());
                    conversationEntity.setBusinessNavSwitch(channelInfo.getBusinessNavSwitch());
                    conversationEntity.setChatId(conversationInfoEntity.getChatId());
                    conversationEntity.setContactId(conversationInfoEntity.getUserId());
                    conversationEntity.setContactNo(conversationInfoEntity.getUserId());
                    conversationEntity.setShopCode(channelInfo.getSupplierCode());
                    // After the conversation is stored, its channel id is recorded as the last
                    // update.
                    DataBaseManager.addConversation(context, conversationEntity, false);
                    YunxinPreferenceUtil.saveLastupdate(context, conversationEntity.getChannelId());
                    // 组织会话开启后的数据
                    doConversationCreateBusiness(conversationEntity, conversationInfoEntity, id,
                            to, userNick, userWelcome, msgTime);
                    pullChatLabel(context, conversationInfoEntity, conversationEntity.getContactType());
                }

                @Override
                public void onFailed(int errorCode) {
                    // On failure the error is only logged; no conversation, messages or events are
                    // produced for this packet.
                    SuningLog.e(TAG, "_class#QueryChannelInfoRunnable:query channel info failed errorCode = " + errorCode);
                }
            };
            doQueryChannelAndCustomerInfo(listener);
        }
    }
}
