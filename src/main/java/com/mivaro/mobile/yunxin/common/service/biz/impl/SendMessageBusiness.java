/*
 * Handles the server's reply to an outgoing chat message (business type "0001") and turns it into
 * local database updates and UI events. response reads the message id from the packet header and
 * the result code, chat type and flags from the body. It then branches three ways: "20001" marks
 * the message sent through handleSend or, when a sensitive-word notice is present,
 * handleSendSensitiveMsg; "20003" marks it sent and also announces the conversation as invalid;
 * any other code marks it failed. When the chat type is neither "3" nor "2", a message registered
 * with MsgCancelHelper gets that helper's success or failure callback instead of a status write.
 * After a "20001" success the notice business "0005" is asked to pull messages, and for the "SNMD"
 * app code an out-of-hours reply may be inserted locally.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.QueryTemplateProcessor;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.helper.MsgCancelHelper;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.InvalidChatEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SensitiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.Map;

/**
 * 发送消息 0001
 */
public class SendMessageBusiness extends AbstractBusiness {

    private static final String TAG = "SendMessageBusiness";

    public SendMessageBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        // Business type code this handler answers to; the notice handler is fetched from the
        // service the same way, by its code "0005".
        return "0001";
    }

    /**
     * 处理消息发送应答（附灵敏消息处理）
     */
    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        // A null packet, header or body is logged and dropped with no status write, so the local
        // message keeps whatever status it already had.
        if (packet == null) {
            SuningLog.w(TAG, "_fun#response: packet is null!");
            return;
        }

        Header header = packet.getHead();
        Map<String, ?> map = packet.getBody();
        if (map == null || header == null) {
            SuningLog.w(TAG, "_fun#response: body or header is null!");
            return;
        }

        // The header id is the id of the sent message; it serves as the event id and as the key
        // for every status update below.
        String msgId = header.getId();
        String retCode = (String) map.get("retCode");
        String chatType = (String) map.get("chatType");
        SuningLog.i(TAG, "_fun#response:retCode = " + retCode);
        SuningLog.i(TAG, "_fun#response:chatType = " + chatType);
        // Checked once and reused: a message being recalled gets no status-change event on the
        // success and failure paths, and for chat types other than "3" and "2" it goes to
        // MsgCancelHelper instead of a plain status write.
        boolean isCancel = MsgCancelHelper.isContainsCancelMsg(msgId);

        final SendMsgEvent sendMsgEvent = new SendMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, msgId);//发布消息
        sendMsgEvent.setChatType(chatType);
        // The server date from the header becomes the stored send time for the status updates and
        // the event, so local rows follow server time.
        long timeStamp = DataUtils.getMessageTime(header.getDate());
        sendMsgEvent.setMsgTime(timeStamp);

        // Status 3 is written for a successful send and 2 for a failed one; the event and the
        // database rows always carry the same value.
        if ("20001".equals(retCode)) {//发送成功
            SuningLog.i(TAG, "_fun#response:send message success");
            // The sensitive path needs both flag "1" and a non-empty notice text.
            // notifyFragmentRefresh must run first because it returns the tips text that
            // handleSendSensitiveMsg stores.
            if ("1".equals(map.get("sensitiveFlag")) && !TextUtils.isEmpty((String) map.get("sensitiveContent"))) {// 处理有灵敏字的消息
                String tips = notifyFragmentRefresh(header, map, msgId);
                handleSendSensitiveMsg(header, map, sendMsgEvent, chatType, timeStamp, msgId, isCancel, tips);
            } else {
                handleSend(header, map, sendMsgEvent, chatType, timeStamp, msgId, isCancel);
            }


            if (!isCancel) {//正常发送，应用列表显示时间展示
                EventNotifier.getInstance().notifyEvent(sendMsgEvent);
            }

            // After a successful send, the handler registered under "0005" is asked to pull
            // messages; this is skipped when the service instance or that handler is absent.
            if (YXBaseChatService.getInstance() != null) {
                MessageNoticeBusiness messageNoticeBusiness = (MessageNoticeBusiness) YXBaseChatService
                        .getInstance().getBusiness("0005");
                if (messageNoticeBusiness != null) {
                    messageNoticeBusiness.pullMessage();
                }
            }

            // Only replies carrying the "SNMD" app code and non-empty content can trigger the
            // out-of-hours reply check, which is keyed by the contact id.
            if ("SNMD".equals(header.getTappCode())) {
                String content = (String) map.get("msgContent");
                if (!TextUtils.isEmpty(content)) {
                    String toUserNo = (String) map.get("contactId");
                    showOfflineReplyTip(timeStamp, toUserNo, content);
                }
            }

        } else if ("20003".equals(retCode)) {//发送成功，会话已失效
            SuningLog.i(TAG, "_fun#response:send message success and conversation invalid");
            // A recalled message whose conversation has expired is reported to MsgCancelHelper as
            // a successful cancel, and gets no status write, event or pull.
            if (isCancel) {
                MsgCancelHelper.cancelMsgSuccess(this.context, msgId);
            } else {

                // Status 3, as on a plain success; the sensitive variant also stores the tips text
                // with the row. Unlike "20001", this branch does not split by chat type.
                sendMsgEvent.setMsgStatus(3);
                if ("1".equals(map.get("sensitiveFlag")) && !TextUtils.isEmpty((String) map.get("sensitiveContent"))) {// 处理有灵敏字的消息
                    String tips = notifyFragmentRefresh(header, map, msgId);
                    DataBaseManager.updateMessageSendStatusAndTime(this.context, 3, timeStamp, header.getId(), tips);
                } else {
                    DataBaseManager.updateMessageSendStatusAndTime(this.context, 3, timeStamp, header.getId());
                }
                EventNotifier.getInstance().notifyEvent(sendMsgEvent);
                //会话已失效，需要更新
                String channelId = (String) map.get("channelId");
                String chatId = (String) map.get("chatId");
                String msgType = (String) map.get("msgType");
                SuningLog.i(TAG, "_fun#response:send message success and conversation invalid channelId = " + channelId + " chatId = " + chatId + " msgType = " + msgType);
                // After the status event, a separate InvalidChatEvent carries the channel, chat id
                // and message type so listeners can refresh the expired conversation.
                InvalidChatEvent conversationAvailableEvent = new InvalidChatEvent(MsgAction.ACTION_CONVERSATION_AVAIABLE, header.getId());
                conversationAvailableEvent.setChannelId(channelId);
                conversationAvailableEvent.setChatId(chatId);
                conversationAvailableEvent.setMsgType(msgType);
                EventNotifier.getInstance().notifyEvent(conversationAvailableEvent);

                if (YXBaseChatService.getInstance() != null) {
                    MessageNoticeBusiness messageNoticeBusiness = (MessageNoticeBusiness) YXBaseChatService.getInstance().getBusiness("0005");
                    if (messageNoticeBusiness != null) {
                        messageNoticeBusiness.pullMessage();
                    }
                }
            }
        } else {
            SuningLog.i(TAG, "_fun#response:send message failed");//发送失败
            sendMsgEvent.setMsgStatus(2);
            // Status 2 is written. Point chats (type "3") take their conversation key from
            // contactId and group chats (type "2") from chatId on this path.
            if ("3".equals(chatType)) {
                String toUserNo = (String) map.get("contactId");
                sendMsgEvent.setContactId(toUserNo);
                //2、点点聊消息本地数据库
                DataBaseManager.updatePointMessageSendStatusAndTime(context, 2, timeStamp, header.getId());//写入本地数据库
                //3、点点聊会话数据库
                DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, toUserNo, 2, timeStamp, header.getId());
            } else if ("2".equals(chatType)) {
                String toUserNo = (String) map.get("chatId");
                sendMsgEvent.setContactId(toUserNo);
                //2、群聊消息本地数据库
                DataBaseManager.updateGroupMessageSendStatusAndTime(context, 2, timeStamp, header.getId());
                //3、点点聊会话数据库
                DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, toUserNo, 2, timeStamp, header.getId());
            } else if (isCancel) {
                // Reached only when the chat type is neither "3" nor "2": a recalled message
                // reports failure to MsgCancelHelper instead of having status 2 written.
                MsgCancelHelper.cancelMsgFailed(msgId, "消息发送失败");
            } else {
                //保存消息发送失败
                DataBaseManager.updateMessageSendStatusAndTime(this.context, 2, timeStamp, header.getId());
            }
            // As on the success path, a recalled message produces no status-change event.
            if (!isCancel) {
                EventNotifier.getInstance().notifyEvent(sendMsgEvent);
            }

            // Every failure code, for any chat type, is also recorded as a connection-failure
            // statistic carrying the raw code.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接",
                    "", LogStatisticsUtils.getLogCode("appsocket", "2100011"),
                    "响应状态码错误 code = " + retCode);
        }
    }

    /**
     * 显示非工作时间回复消息
     */
    private void showOfflineReplyTip(final long timeStamp,
                                     final String toUserNo, final String content) {

        // 1800000 ms is 30 × 60 × 1000. The notice inserted later uses type "302", so a second
        // send to the same contact within that window finds it and adds nothing.
        int replayCount = DataBaseManager.queryPointMessageByMsgTypeWithinTime(
                context, toUserNo,
                "302",
                timeStamp,
                1800000L);
        //查询30分钟内是否有非工作时间回复下发
        if (replayCount == 0) {
            notifyOfflineReplayEvent(timeStamp, toUserNo, content);
        }
    }

    /**
     * 处理非工作时间
     */
    private void notifyOfflineReplayEvent(
            final long timeStamp, final String toUserNo, final String content) {
        // Without user info there is no customer number to post, so nothing is queried.
        if (getUserInfo() == null) {
            return;
        }

        // The callback adds messages only for a non-empty title; nothing here handles a failed
        // query.
        QueryTemplateProcessor processor = new QueryTemplateProcessor(this.context, new QueryTemplateProcessor.QueryTemplateCallback() {

            @Override
            public void success(String title) {
                if (!TextUtils.isEmpty(title)) {
                    String offlineRecomendText = title + "立即预约";

                    // Two incoming messages are inserted: first the sent content as type "100",
                    // then the recommendation text as type "302". Times timeStamp+1 and
                    // timeStamp+2 place both after the sent message and keep them in that order.
                    MsgEntity msgEntity_1 = new MsgEntity();
                    msgEntity_1.setMsgType("100");
                    msgEntity_1.setMsgDirect(1);
                    msgEntity_1.setChatType("3");
                    msgEntity_1.setMsgContent(content);
                    msgEntity_1.setMsgTime(timeStamp + 1);
                    msgEntity_1.setContactNo(toUserNo);

                    // For each message the order is insert, then update the point conversation's
                    // last message and add 1 to its count, then send ACTION_IN_NEW_MSG so the list
                    // and chat screen refresh.
                    DataBaseManager.insertPointMessage(context, msgEntity_1);
                    DataBaseManager.updatePointConversationLastMsgAndAddMsgCount(context, msgEntity_1, 1);
                    doReceiveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msgEntity_1.getMsgId(), msgEntity_1);

                    MsgEntity msgEntity_2 = new MsgEntity();
                    msgEntity_2.setMsgType("302");
                    msgEntity_2.setMsgDirect(1);
                    msgEntity_2.setChatType("3");
                    msgEntity_2.setMsgContent(offlineRecomendText);
                    msgEntity_2.setMsgTime(timeStamp + 2);
                    msgEntity_2.setContactNo(toUserNo);

                    DataBaseManager.insertPointMessage(context, msgEntity_2);
                    DataBaseManager.updatePointConversationLastMsgAndAddMsgCount(context, msgEntity_2, 1);
                    doReceiveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msgEntity_2.getMsgId(), msgEntity_2);
                }
            }
        });

        processor.post(getUserInfo().custNum);
    }

    /**
     * 发通知到应用列表和chatFragment
     */
    private void doReceiveMsgNotify(MsgAction action, String msgId, MsgEntity msgEntity) {
        // The event's chat type is copied from the entity so listeners can route it; for the
        // offline messages above this is always "3".
        ReceiveMsgEvent receiveMsgEvent = new ReceiveMsgEvent(action, msgId);
        receiveMsgEvent.setMsgEntity(msgEntity);
        receiveMsgEvent.setChatType(msgEntity.getChatType());
        EventNotifier.getInstance().notifyEvent(receiveMsgEvent);
    }

    /**
     * 刷新灵敏词汇的UI
     *
     * @return 灵敏提示语
     */
    private String notifyFragmentRefresh(final Header header, final Map<String, ?> map, final String msgId) {
        // Publishes a SensitiveMsgEvent with the notice text and channel, then returns the same
        // text for the caller to store. Both callers check first that the text is non-empty.
        String tips = (String) map.get("sensitiveContent");
        SensitiveMsgEvent sensitiveMsgEvent = new SensitiveMsgEvent(MsgAction.ACTION_SENSITIVE, header.getId());
        sensitiveMsgEvent.setChannelId((String) map.get("channelId"));
        sensitiveMsgEvent.setTips(tips);
        sensitiveMsgEvent.setMsgId(msgId);
        EventNotifier.getInstance().notifyEvent(sensitiveMsgEvent);
        return tips;
    }

    /**
     * 取消消息，或正常发送消息
     */
    private void handleSend(final Header header, final Map<String, ?> map, final SendMsgEvent sendMsgEvent,
                            final String chatType, final long timeStamp, final String msgId, final boolean isCancel) {
        // Sets status 3 on the event and writes status 3 with the server time. Point chats ("3")
        // take the conversation key from contactId and group chats ("2") from chatId; both then
        // update the point conversation table.
        sendMsgEvent.setMsgStatus(3);
        if ("3".equals(chatType)) {
            String toUserNo = (String) map.get("contactId");
            sendMsgEvent.setContactId(toUserNo);
            //2、本地数据库
            DataBaseManager.updatePointMessageSendStatusAndTime(this.context, 3, timeStamp, header.getId());
            //3、会话数据库
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(this.context, toUserNo, 3, timeStamp, header.getId());
        } else if ("2".equals(chatType)) {
            String toUserNo = (String) map.get("chatId");
            sendMsgEvent.setContactId(toUserNo);
            //2、群聊消息本地数据库
            DataBaseManager.updateGroupMessageSendStatusAndTime(this.context, 3, timeStamp, header.getId());
            //3、点点聊会话数据库
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(this.context, toUserNo, 3, timeStamp, header.getId());
        } else if (isCancel) {
            // For other chat types, a recalled message is confirmed to MsgCancelHelper instead of
            // being written as sent.
            MsgCancelHelper.cancelMsgSuccess(this.context, msgId);
        } else {
            //保存消息发送成功
            DataBaseManager.updateMessageSendStatusAndTime(this.context, 3, timeStamp, header.getId());
        }
    }


    /**
     * 处理含有灵敏字的消息
     */
    private void handleSendSensitiveMsg(final Header header, final Map<String, ?> map, final SendMsgEvent sendMsgEvent,
                                        final String chatType, final long timeStamp, final String msgId, final boolean isCancel, final String tips) {
        // Same branching as handleSend. The group-message and generic-message writes also store
        // the tips text, while the point-chat branch writes none.
        sendMsgEvent.setMsgStatus(3);
        if ("3".equals(chatType)) {
            String toUserNo = (String) map.get("contactId");
            sendMsgEvent.setContactId(toUserNo);
            //2、点点聊消息本地数据库
            DataBaseManager.updatePointMessageSendStatusAndTime(this.context, 3, timeStamp, header.getId());
            //3、点点聊会话数据库
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(this.context, toUserNo, 3, timeStamp, header.getId());
        } else if ("2".equals(chatType)) {
            String toUserNo = (String) map.get("chatId");
            sendMsgEvent.setContactId(toUserNo);
            //2、群聊消息本地数据库
            DataBaseManager.updateGroupMessageSendStatusAndTime(this.context, 3, timeStamp, header.getId(), tips);
            //3、点点聊会话数据库
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(this.context, toUserNo, 3, timeStamp, header.getId());
        } else if (isCancel) {
            MsgCancelHelper.cancelMsgSuccess(this.context, msgId);
        } else {
            //保存消息发送成功
            DataBaseManager.updateMessageSendStatusAndTime(this.context, 3, timeStamp, header.getId(), tips);
        }
    }


}
