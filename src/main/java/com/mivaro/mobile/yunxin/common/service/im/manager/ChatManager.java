/*
 * Sends outgoing chat messages and control packets over the shared socket connection and keeps the
 * local database and UI listeners in step with each send. A MsgEntity is first saved or updated
 * through DataBaseManager. Media messages are uploaded first and their remote reference is stored
 * back on the entity. A Header and MsgBody are then built from the entity and written through
 * ConnectionManager's connection, and the packet is handed to SendMessageMonitor (or
 * GroupSendMessageMonitor) for timeout tracking. Failed writes of certain message types are kept
 * in the shared unsendPackets list, which resendUnsendMsgs later drains. Failure and progress
 * callbacks write send status 2 or 1 to the database and post SendMsgEvent or ImageMsgEvent
 * through EventNotifier.
 */
package com.mivaro.mobile.yunxin.common.service.im.manager;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.logical.NewUploadFileProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.UploadFileProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.UploadVideoProcessor;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.body.MsgBody;
import com.mivaro.mobile.yunxin.common.service.im.body.PullGroupMsgBody;
import com.mivaro.mobile.yunxin.common.service.im.body.ReadedMsgVersionBody;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.ImageMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 聊天消息管理器
 *
 */
public class ChatManager extends IManager {

    private static final String TAG = "ChatManager";
    /**
     * Captured once in the constructor. Every socket write in this class goes through its
     * getConnection(), while the reconnect checks call ConnectionManager.getInstance() directly.
     */
    private ConnectionManager connManager = null;
    /**
     * Lazily created by getInstance; the private constructor means this is the only instance the
     * class hands out.
     */
    private static ChatManager instance;
    /**
     * Holds packets whose write returned false and that addPacketToResend accepted. The
     * synchronized wrapper covers single calls only, so every iteration here runs inside
     * synchronized(unsendPackets) or works on a copy.
     */
    private List<Packet<?>> unsendPackets = Collections
            .synchronizedList(new ArrayList<Packet<?>>());

    /**
     * Synchronized so that two threads making the first call cannot each build their own
     * ChatManager and ConnectionManager reference.
     */
    public static synchronized ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    private ChatManager() {
        connManager = ConnectionManager.getInstance();
    }

    /**
     * 消息发送
     *
     * @param entity
     */
    public void sendPacket(MsgEntity entity) {
        // A null entity is logged and dropped, so no listener callback and no database change
        // happen for it.
        if (entity == null) {
            SuningLog.w(TAG, "_fun#sendPacket:msg is null");
            return;
        }
        // The header id and the body msgID both come from entity.getMsgId(). That id is the key
        // later used by cancelTrack, removeSendPacket(String) and the database status updates.
        Header header = buildGenerateMsgHeader(entity);
        MsgBody body = buildGenerateMsgBody(entity);
        // The listener's onProgress runs synchronously inside sendPacket, before the socket write.
        // The same listener is passed to SendMessageMonitor.track, so onFailed is reached through
        // the monitor.
        sendPacket(new Packet<MsgBody>(header, body), new MessageOutListener() {
            @Override
            public void onSuccessSync(String msgid) {

            }

            @Override
            public void onFailed(String msgId, int errorCode) {
                // Failure handling: the in-memory status is set to 2, tracking is cancelled, the
                // packet is dropped from the resend queue, the stored row is marked 2, and
                // listeners are notified.
                SuningLog.w(TAG, "_fun#sendTextMessage:onFailed errorCode = " + errorCode);
                // Updating the entity as well as the row means UI code that holds this same object
                // sees status 2 without reloading it.
                entity.setMsgStatus(2);
                SendMessageMonitor.getInstance().cancelTrack(msgId);
                // The packet is taken out of the resend queue so that resendUnsendMsgs cannot
                // later send a message that was already reported as failed.
                removeSendPacket(msgId);
                // Chat type "3" updates the point message row and the point conversation's
                // last-message status. Type "2" updates the group message row but still the point
                // conversation. Any other type updates only the general message row.
                if ("3".equals(entity.getChatType())) {// 数据库更新消息，更新会话
                    DataBaseManager.updatePointMessageSendStatus(context, 2,
                            msgId);
                    DataBaseManager.updatePointConversationLastMsgStatusByMsgId(context,
                            2, msgId);
                } else if ("2".equals(entity.getChatType())) {// 数据库更新消息，更新会话
                    DataBaseManager.updateGroupMessageSendStatus(context, 2,
                            msgId);
                    DataBaseManager.updatePointConversationLastMsgStatusByMsgId(context,
                            2, msgId);
                } else {// 数据库更新消息
                    DataBaseManager.updateMessageSendStatus(context, 2, msgId);
                }
                // The entity rides along on the event, so notifyTextMsgEvent also copies its chat
                // type onto the event.
                notifyTextMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, msgId,
                        2, entity);
                // Records a send failure with a fixed log code for this timeout case, in addition
                // to the UI event.
                LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                        "云信连接",
                        "", LogStatisticsUtils.getLogCode(
                                "appsocketsend", "2100011"),
                        "发消息超时");
            }

            @Override
            public void onProgress(String msgId) {
                SuningLog.i(TAG, "_fun#sendTextMessage:onProgress msgId = " + msgId);
                // Status 1 is posted just before the packet is written, so the UI can show the
                // message as in flight.
                notifyTextMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, msgId,
                        1, entity);
            }
        });
    }

    /**
     * 消息发送,不保证结果返回
     *
     * @param entity
     */
    public void sendPacketUnResult(MsgEntity entity) {
        // A null entity is ignored. Otherwise the packet is built exactly as in
        // sendPacket(MsgEntity), but with no listener.
        if (entity == null) {
            SuningLog.w(TAG, "_fun#sendPacketUnResult:msg is null");
            return;
        }
        Header header = buildGenerateMsgHeader(entity);
        MsgBody body = buildGenerateMsgBody(entity);
        // With a null listener no progress or failure events are posted. The packet can still be
        // queued for resend, and it is still tracked, with a null listener.
        sendPacket(new Packet<MsgBody>(header, body), null);
    }

    /**
     * 点对点发送文本消息
     *
     * @param conversation
     * @param contact
     * @param textMsg
     */
    public void sendTextMessage(ConversationEntity conversation, ContactEntity contact,
                                final MsgEntity textMsg) {
        // Defaults to saving the message before sending it.
        sendTextMessage(conversation, contact, textMsg, true);
    }

    /**
     * 点对点发送文本消息
     *
     * @param conversation
     * @param contact
     * @param textMsg
     */
    public void sendTextMessage(ConversationEntity conversation, ContactEntity contact,
                                final MsgEntity textMsg, boolean isSavaMsg) {
        // Unlike the two-argument overload, this one requires a conversation and returns without
        // sending when it is null.
        if (textMsg == null || conversation == null) {
            SuningLog.w(TAG, "_fun#sendTextMessage:params is empty");
            return;
        }
        // Passing false skips every database write, so the caller must already have stored the row
        // that the failure callback updates by msgId.
        if (isSavaMsg) {
            // isResend false makes saveSendMessage insert a new row. The save happens before the
            // send so the row exists when a failure callback updates it.
            saveSendMessage(false, conversation, textMsg);
        }
        sendPacket(textMsg);
    }

    /**
     * 发送文本消息
     *
     * @param conversation
     * @param textMsg
     */
    public void sendTextMessage(ConversationEntity conversation, final MsgEntity textMsg) {
        // The conversation may be null here. For chat type "3" that means saveSendMessage stores
        // nothing, while other chat types still insert the message.
        if (textMsg == null) {
            SuningLog.w(TAG, "_fun#sendTextMessage:params is empty");
            return;
        }
        saveSendMessage(false, conversation, textMsg);
        sendPacket(textMsg);
    }

    /**
     * 重发消息
     *
     * @param textMsg
     */
    public void resendTextMessage(ConversationEntity conversation, ContactEntity contact,
                                  final MsgEntity textMsg) {
        if (textMsg == null) {
            SuningLog.w(TAG, "_fun#resendTextMessage:params is empty");
            return;
        }
        // isResend true makes saveSendMessage update the existing row instead of inserting a
        // duplicate.
        saveSendMessage(true, conversation, textMsg);
        sendPacket(textMsg);
    }

    /**
     * 重发消息
     *
     * @param conversation
     * @param textMsg
     */
    public void resendTextMessage(ConversationEntity conversation, final MsgEntity textMsg) {
        if (textMsg == null) {
            SuningLog.w(TAG, "_fun#resendTextMessage:params is empty");
            return;
        }
        // Same update-then-send order as the three-argument resend, without the contact argument.
        saveSendMessage(true, conversation, textMsg);
        sendPacket(textMsg);
    }

    /**
     * 是否有重发消息
     *
     * @return
     */
    public boolean hasResendMsgs() {
        // True as long as any packet is still queued, whether or not its isSend flag has since
        // been set.
        return unsendPackets != null && !unsendPackets.isEmpty();
    }

    /**
     * 重发消息
     */
    public void resendUnsendMsgs() {
        // Returns early when nothing is queued. Otherwise it tries each unsent packet once more
        // and leaves failures in the queue for the next call.
        if (unsendPackets == null || unsendPackets.isEmpty()) {
            SuningLog.d(TAG, "_fun#resendUnsendMsgs:no need resend msgs");
            return;
        }
        // The loop walks a snapshot copy, so failure callbacks that call removeSendPacket(String)
        // cannot change the list while it is being iterated.
        Iterator<Packet<?>> iterator = new ArrayList<Packet<?>>(unsendPackets).iterator();
        while (iterator.hasNext()) {
            final Packet<?> packet = iterator.next();
            // A packet already marked as sent only waits for the removeSendPacket() sweep after
            // the loop.
            if (packet.isSend()) { // 已发送成功
                continue;
            }
            // The fallback "1" routes failures to updateMessageSendStatus. addPacketToResend only
            // queues MsgBody packets, so the body's own chat type is normally used.
            String chatType = "1";
            if (packet.getBody() != null && packet.getBody() instanceof MsgBody) {
                MsgBody body = (MsgBody) packet.getBody();
                chatType = body.getChatType();
            }
            // chatType is reassigned above, so it is not effectively final. This final copy is
            // what the anonymous listener captures.
            final String tempChatType = chatType;
            SuningLog.d(TAG, "_fun#resendUnsendMsgs:chatType = " + chatType + ",tempChatType = " + tempChatType);
            // No MsgEntity is available for a queued packet, so this listener posts events with a
            // null entity. notifyTextMsgEvent accepts that and leaves the event's chat type unset.
            final MessageOutListener msgOutListener = new MessageOutListener() {

                @Override
                public void onSuccessSync(String msgid) {

                }

                @Override
                public void onFailed(String msgId, int errorCode) {
                    SuningLog.w(TAG, "_fun#resendUnsendMsgs:onFailed errorCode = " + errorCode);
                    // Stops tracking and dequeues the packet, as sendPacket's failure path does,
                    // so it is not resent again.
                    SendMessageMonitor.getInstance().cancelTrack(msgId);
                    removeSendPacket(msgId);
                    if ("3".equals(tempChatType)) { // 数据库更新消息，更新会话
                        DataBaseManager.updatePointMessageSendStatus(context,
                                2, msgId);
                        DataBaseManager.updatePointConversationLastMsgStatusByMsgId(context,
                                2, msgId);
                    } else if ("2".equals(tempChatType)) { // 数据库更新消息，更新会话
                        DataBaseManager.updateGroupMessageSendStatus(context,
                                2, msgId);
                        DataBaseManager.updatePointConversationLastMsgStatusByMsgId(context,
                                2, msgId);
                    } else { // 数据库更新消息
                        DataBaseManager.updateMessageSendStatus(context, 2,
                                msgId);
                    }
                    notifyTextMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, msgId,
                            2, null);
                }

                @Override
                public void onProgress(String msgId) {
                }
            };
            // resendPacket sets the packet's isSend flag. Only a successful write triggers
            // onSuccessSync and timeout tracking.
            resendPacket(packet, msgOutListener);
        }
        // After the loop, every packet whose resend succeeded is removed. Packets whose write
        // failed again stay queued.
        removeSendPacket();
    }

    /**
     * 消息发送
     *
     * @param packet
     */
    public void sendPacket(Packet<?> packet, MessageOutListener msgOutListener) {
        // Used by every send path in this class except sendGroupPacket and resendPacket.
        SuningLog.i(TAG, "_fun#sendPacket:packet = " + packet);
        if (packet == null) {
            SuningLog.w(TAG, "_fun#processPacket:invaild params");
            return;
        }
        SuningLog.w(TAG, "_fun#sendPacket:packet = " + packet.toString());
        if (msgOutListener != null) {
            // Assumes getHead() is non-null here, even though trackPacketTimeOut checks the header
            // later.
            msgOutListener.onProgress(packet.getHead().getId());
        }
        // The boolean result is stored on the packet, and resendUnsendMsgs and removeSendPacket()
        // read that flag.
        boolean result = connManager.getConnection().send(packet);
        packet.setSend(result);
        if (!result) {
            // A reconnect is only requested when the packet was newly queued and the connection is
            // neither connected nor connecting. This avoids starting a reconnect while one is
            // already running.
            boolean isResend = addPacketToResend(packet);
            if (isResend && !ConnectionManager.getInstance().isConnected()
                    && !ConnectionManager.getInstance().isConnectting()) {
                ConnectionManager.getInstance().tryReconnect();
            }
        }
        // The packet is tracked whether or not the write succeeded, under its header id and biz.
        trackPacketTimeOut(packet, msgOutListener);
    }

    /**
     * 消息重发
     *
     * @param packet
     */
    public void resendPacket(Packet<?> packet, MessageOutListener msgOutListener) {
        // Unlike sendPacket, this sends no onProgress and does not queue on failure. A failed
        // write leaves isSend false, so the packet stays in unsendPackets.
        SuningLog.i(TAG, "_fun#resendPacket:packet = " + packet);
        if (packet == null) {
            SuningLog.w(TAG, "_fun#resendPacket:invaild params");
            return;
        }
        boolean result = connManager.getConnection().send(packet);
        packet.setSend(result);
        if (result && msgOutListener != null) {
            msgOutListener.onSuccessSync(packet.getHead().getId());
            trackPacketTimeOut(packet, msgOutListener);
        }
    }

    /**
     * 清空未发送消息
     */
    public void clearResendPacket() {
        // Drops every queued packet without notifying listeners or touching the database.
        synchronized (unsendPackets) {
            if (!unsendPackets.isEmpty()) {
                unsendPackets.clear();
            }
        }
    }

    /**
     * 按消息ID移除待重发消息
     */
    private void removeSendPacket(String msgId) {
        // msgId must be non-null because equals is called on it. Packets with a null header are
        // skipped, and every queued packet with a matching header id is removed, including
        // duplicates.
        synchronized (unsendPackets) {
            if (!unsendPackets.isEmpty()) {
                Iterator<Packet<?>> iterator = unsendPackets.iterator();
                while (iterator.hasNext()) {
                    Packet<?> unsendPacket = iterator.next();
                    Header header = unsendPacket.getHead();
                    if (header != null && msgId.equals(header.getId())) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 移除发送成功的消息
     */
    private void removeSendPacket() {
        // Sweeps out packets whose isSend flag is true. resendUnsendMsgs calls it after its resend
        // pass.
        synchronized (unsendPackets) {
            if (!unsendPackets.isEmpty()) {
                Iterator<Packet<?>> iterator = unsendPackets.iterator();
                while (iterator.hasNext()) {
                    Packet<?> unsendPacket = iterator.next();
                    if (unsendPacket.isSend()) { // 已发送成功
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * 增加发送失败的超时消息
     *
     * @param packet
     * @return
     */
    private boolean addPacketToResend(Packet<?> packet) {
        // Returns true only when the packet is unsent, not already queued, has biz "0001" and a
        // message type accepted by isNeedResendMsg. The false result for an already queued packet
        // keeps sendPacket from asking for a second reconnect.
        synchronized (unsendPackets) {
            // contains relies on Packet's equals, so the duplicate check is only as strict as that
            // method.
            if (packet.isSend() || unsendPackets.contains(packet)) {
                return false;
            }
            // Reads the header without a null check, so any packet that reaches here must carry a
            // header.
            String bizType = packet.getHead().getBiz();
            if ("0001".equals(bizType) && isNeedResendMsg(packet.getBody())) { // 消息重发
                unsendPackets.add(packet);
                return true;
            }
            return false;
        }
    }

    /**
     * 判断是否需要重发
     *
     * @param body
     * @return
     */
    private boolean isNeedResendMsg(Object body) {
        // An allow-list of ten msgType strings. Any other type, or a body that is not a MsgBody,
        // is never queued for resend. For example, "106" returns false, while "121" returns true.
        if (body != null && body instanceof MsgBody) {
            MsgBody msgBody = (MsgBody) body;
            if ("100".equals(msgBody.getMsgType()) || "101".equals(msgBody.getMsgType())
                    || "122".equals(msgBody.getMsgType()) || "121".equals(msgBody.getMsgType())
                    || "105".equals(msgBody.getMsgType()) || "131".equals(msgBody.getMsgType())
                    || "142".equals(msgBody.getMsgType()) || "143".equals(msgBody.getMsgType())
                    || "300".equals(msgBody.getMsgType()) || "2304".equals(msgBody.getMsgType())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 发送消息跟踪
     *
     * @param packet
     * @param msgOutListener
     */
    private void trackPacketTimeOut(Packet<?> packet, MessageOutListener msgOutListener) {
        // Packets without a header are only logged. A null listener is passed to the monitor
        // unchanged.
        if (packet == null || packet.getHead() == null) {
            SuningLog.w(TAG, "_fun#trackPacketTimeOut: packet is null ");
            return;
        }
        Header header = packet.getHead();
        // The monitor is keyed by the header id, which for message packets equals the entity's
        // msgId, and the biz code is passed along with it.
        SendMessageMonitor.getInstance().track(header.getId(), msgOutListener, header.getBiz(), context);
    }

    /**
     * 构建消息Header
     *
     * @param msg
     * @return
     */
    public static Header buildGenerateMsgHeader(MsgEntity msg) {
        // Priority "first" and type "1" are fixed. The date comes from DataUtils' step message
        // time, so header and body timestamps come from the same clock helper.
        Header header = new Header();
        header.setBiz(msg.getSendMsgBizType());
        header.setPriority("first");
        header.setFrom(msg.getFrom());
        header.setTo(msg.getTo());
        header.setTappCode(msg.getAppCode());
        header.setId(msg.getMsgId());
        header.setType("1");
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        header.setAppVer(RuntimeUtils.getAppVersion());
        return header;
    }

    /**
     * 点对点发送图片消息
     *
     * @param conversation
     * @param imageMsg
     */
    public void sendImageMessage(ConversationEntity conversation, final MsgEntity imageMsg) {
        // Saves the message as new, then routes type "122" to the video uploader. Every other type
        // goes to the image/file uploader, which also handles "121".
        if (imageMsg == null) {
            SuningLog.w(TAG, "_fun#sendImageMessage:invalid image message");
            return;
        }
        saveSendMessage(false, conversation, imageMsg);
        if ("122".equals(imageMsg.getMsgType())) {
            sendUploadVideoMessage(imageMsg);
        } else {
            sendUploadImageMessage(imageMsg);
        }
    }

    /**
     * 点对点发送图片消息
     *
     * @param conversation
     * @param contact
     * @param imageMsg
     */
    public void sendImageMessage(ConversationEntity conversation, ContactEntity contact,
                                 final MsgEntity imageMsg) {
        // This overload refuses to send unless conversation and contact are both present, although
        // it does not use the contact beyond that check.
        if (imageMsg == null || contact == null || conversation == null) {
            SuningLog.w(TAG, "_fun#sendImageMessage:invalid image message");
            return;
        }
        saveSendMessage(false, conversation, imageMsg);
        if ("122".equals(imageMsg.getMsgType())) {
            sendUploadVideoMessage(imageMsg);
        } else {
            sendUploadImageMessage(imageMsg);
        }
    }

    /**
     * 重发图片消息
     *
     * @param conversation
     * @param imageMsg
     */
    public void resendImageMessage(ConversationEntity conversation, final MsgEntity imageMsg) {
        if (imageMsg == null) {
            SuningLog.w(TAG, "_fun#resendImageMessage:invalid image message");
            return;
        }
        // Updates the existing row. If msgContent1 is already set from an earlier upload, the
        // upload helpers send straight away instead of uploading again.
        saveSendMessage(true, conversation, imageMsg);
        if ("122".equals(imageMsg.getMsgType())) {
            sendUploadVideoMessage(imageMsg);
        } else {
            sendUploadImageMessage(imageMsg);
        }
    }

    /**
     * 重发图片消息
     *
     * @param imageMsg
     */
    public void resendImageMessage(ConversationEntity conversation, ContactEntity contact,
                                   final MsgEntity imageMsg) {
        if (imageMsg == null || contact == null || conversation == null) {
            SuningLog.w(TAG, "_fun#resendImageMessage:invalid image message");
            return;
        }
        saveSendMessage(true, conversation, imageMsg);
        if ("122".equals(imageMsg.getMsgType())) {
            sendUploadVideoMessage(imageMsg);
        } else {
            sendUploadImageMessage(imageMsg);
        }
    }

    /**
     * 发送需要上传的视频信息
     *
     * @param videoMsg
     */
    private void sendUploadVideoMessage(final MsgEntity videoMsg) {
        // A non-empty msgContent1 means a remote reference already exists, so the packet is sent
        // without uploading again.
        if (!TextUtils.isEmpty(videoMsg.getMsgContent1())) {
            sendPacket(videoMsg);
            return;
        }
        // The processor receives the same videoMsg and reports success, progress and failure
        // through this listener.
        UploadVideoProcessor uploadVideoProcessor = new UploadVideoProcessor(context, videoMsg,
                new UploadVideoProcessor.UploadVideoListener() {

                    @Override
                    public void onSuccess(MsgEntity msg, String url) {
                        SuningLog.i(TAG, "_fun#UploadVideoProcessor:upload success url = " + url);
                        // The remote reference is copied from the processor's entity into
                        // videoMsg. After that, status 1 and progress 100 are set, the row is
                        // updated and the packet is sent, in that order.
                        videoMsg.setMsgContent1(msg.getMsgContent1());
                        videoMsg.setMsgStatus(1);
                        videoMsg.setProgress(100);
                        // Type "3" updates the point message row. Every other chat type, including
                        // "2", goes to updateMessageContent.
                        if ("3".equals(videoMsg.getChatType())) { // 更新点对点消息
                            DataBaseManager.updatePointMessageContent(context,
                                    videoMsg.getMsgContent(), videoMsg.getMsgContent1(),
                                    videoMsg.getMsgId());
                        } else {
                            DataBaseManager.updateMessageContent(context, videoMsg.getMsgContent(),
                                    videoMsg.getMsgContent1(), videoMsg.getMsgId());
                        }
                        sendPacket(videoMsg);
                    }

                    @Override
                    public void onProgress(MsgEntity msg, int progress) {
                        videoMsg.setMsgStatus(1);
                        videoMsg.setProgress(progress);
                        // Progress events carry status 1 and the current percentage, with no
                        // online URL.
                        notifyImageMsgEvent(MsgAction.ACTION_OUT_IMAGE_PROGRESS,
                                videoMsg.getMsgId(), 1, progress, null, videoMsg);
                    }

                    @Override
                    public void onFailed(MsgEntity videoMsg) {
                        SuningLog.i(TAG, "onFailed videoMsg = " + videoMsg);
                        videoMsg.setMsgStatus(2);
                        if ("3".equals(videoMsg.getChatType())) { // 点对点发送消息更新会话
                            DataBaseManager.updatePointMessageSendStatus(context,
                                    2, videoMsg.getMsgId());
                            DataBaseManager.updatePointConversationLastMsgStatusAndTime(context,
                                    videoMsg.getContactNo(), videoMsg.getMsgStatus(),
                                    videoMsg.getMsgTime(), videoMsg.getMsgId());
                        } else {
                            DataBaseManager.updateMessageSendStatus(context,
                                    2, videoMsg.getMsgId());
                        }
                        notifyImageMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED,
                                videoMsg.getMsgId(), 2, 0, null, videoMsg);
                    }
                });
        // Each call starts a new plain Thread that runs the upload processor.
        new Thread(uploadVideoProcessor).start();
    }

    /**
     * 发送需要上传的图片信息
     *
     * @param imageMsg
     */
    private void sendUploadImageMessage(final MsgEntity imageMsg) {
        // A non-empty msgContent1 means an earlier upload already finished, so only the packet is
        // sent.
        if (!TextUtils.isEmpty(imageMsg.getMsgContent1())) { // 已经上传
            sendPacket(imageMsg);
            return;
        }
        // The built-in default endpoints are used only when context is null. Otherwise
        // YunxinChatConfig supplies the media upload URL for type "121" and the image upload URL
        // for every other type.
        String url = "http://upload.example/file/mupload.do";
        String path = imageMsg.getMsgContent();
        if ("121".equals(imageMsg.getMsgType())) {
            url = "http://upload.example/file/appUpload.do";
            if (context != null) {
                url = YunxinChatConfig.getInstance(context).getChatTimelyOnLineUploadMediaUrl();
            }
            // For type "121", the file path is derived from msgContent through
            // MessageUtils.getVoiceFileUrl. uploadSuccess later reads that same msgContent as
            // JSON.
            path = MessageUtils.getVoiceFileUrl(imageMsg.getMsgContent());
        } else if (context != null) {
            url = YunxinChatConfig.getInstance(context).getChatTimelyOnLineUploadImgUrl();
        }
        // An empty path returns without any status change, event or send, so the message keeps
        // whatever status it already had.
        if (TextUtils.isEmpty(path)) {
            SuningLog.w(TAG, "file path is empty");
            return;
        }
        if (path.startsWith("http://") || path.startsWith("https://")) { // 已经上传过
            imageMsg.setMsgContent("");
            imageMsg.setMsgContent1(path);
            if ("3".equals(imageMsg.getChatType())) { // 点对点发送消息更新会话
                DataBaseManager.updatePointMessageContent(context, imageMsg.getMsgContent(),
                        imageMsg.getMsgContent1(), imageMsg.getMsgId());
            } else if ("2".equals(imageMsg.getChatType())) {
                DataBaseManager.updateGroupMessageContent(context, imageMsg.getMsgContent(),
                        imageMsg.getMsgContent1(), imageMsg.getMsgId());
            } else {
                DataBaseManager.updateMessageContent(context, imageMsg.getMsgContent(),
                        imageMsg.getMsgContent1(), imageMsg.getMsgId());
            }
            sendPacket(imageMsg);
            return;
        }
        // 上传本地文件并回调进度
        SuningLog.w(TAG, path + "====" + url);
        // The switch only chooses between the two uploader classes. Both get identical listeners,
        // so success, progress and failure are handled the same way either way.
        if (YxSwitchManager.getInstance().getNeedUseNewUploaderSwitch(context)){
            new NewUploadFileProcessor(context,
                    new UploadFileProcessor.UploadFileListener() {

                        @Override
                        public void onSuccess(String url) {
                            uploadSuccess(url, imageMsg);
                        }

                        @Override
                        public void onProgress(int progress) {
                            // Marks the message as in flight and posts the percentage, the same
                            // way the video progress callback does.
                            imageMsg.setMsgStatus(1);
                            imageMsg.setProgress(progress);
                            notifyImageMsgEvent(MsgAction.ACTION_OUT_IMAGE_PROGRESS, imageMsg.getMsgId(), 1, progress, null, imageMsg);
                        }

                        @Override
                        public void onFailed() {
                            uploadFailed(imageMsg);
                        }
                    }, url).upload(path);
        } else {
            new UploadFileProcessor(context,
                    new UploadFileProcessor.UploadFileListener() {

                @Override
                public void onSuccess(String url) {
                    uploadSuccess(url, imageMsg);
                }

                @Override
                public void onProgress(int progress) {
                    imageMsg.setMsgStatus(1);
                    imageMsg.setProgress(progress);
                    notifyImageMsgEvent(MsgAction.ACTION_OUT_IMAGE_PROGRESS, imageMsg.getMsgId(), 1, progress, null, imageMsg);
                }

                @Override
                public void onFailed() {
                    uploadFailed(imageMsg);
                }
            }, url).upload(path);
        }
    }

    /**
     * Sets status 2 on the entity and the stored row, chosen by chat type as in the text failure
     * path. It then posts a status-changed event with 0 percent and no URL. No packet is sent.
     */
    private void uploadFailed(MsgEntity imageMsg) {
        SuningLog.w(TAG, "_fun#UploadImageProcessor:upload image failed url = " + imageMsg.getMsgContent());
        imageMsg.setMsgStatus(2);
        if ("3".equals(imageMsg.getChatType())) { // 点对点发送消息更新会话
            DataBaseManager.updatePointMessageSendStatus(context, 2, imageMsg.getMsgId());
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, imageMsg.getContactNo(), imageMsg.getMsgStatus(), imageMsg.getMsgTime(), imageMsg.getMsgId());
        } else if ("2".equals(imageMsg.getChatType())) { // 群聊发送消息更新会话
            DataBaseManager.updateGroupMessageSendStatus(context, 2, imageMsg.getMsgId());
            DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, imageMsg.getContactNo(), imageMsg.getMsgStatus(), imageMsg.getMsgTime(), imageMsg.getMsgId());
        } else {
            DataBaseManager.updateMessageSendStatus(context, 2, imageMsg.getMsgId());
        }
        notifyImageMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, imageMsg.getMsgId(), 2, 0, null, imageMsg);
    }

    /**
     * Stores the uploaded reference in msgContent1, persists it and announces completion. It then
     * calls sendPacket, where buildGenerateMsgBody takes types "121" and "101" from msgContent1.
     */
    private void uploadSuccess(String url, MsgEntity imageMsg) {
        SuningLog.i(TAG, "_fun#UploadImageProcessor:upload image success url = " + url);
        // Example: msgContent {"fileDuration":"5"} and url U give msgContent1
        // {"fileDuration":"5","fileUrl":U}. optString yields "" when fileDuration is absent. If
        // msgContent does not parse as JSON, msgContent1 becomes the empty string.
        if ("121".equals(imageMsg.getMsgType())) {
            String vcoieMsg = "";
            try {
                String voiceMsg = imageMsg.getMsgContent();
                JSONObject jsonObjectContent = new JSONObject(voiceMsg);
                JSONObject jsonObjectContent1 = new JSONObject();
                jsonObjectContent1.put("fileDuration", jsonObjectContent.optString("fileDuration"));
                jsonObjectContent1.put("fileUrl", url);
                vcoieMsg = jsonObjectContent1.toString();
            } catch (Exception e){
            }
            imageMsg.setMsgContent1(vcoieMsg);
        } else {
            imageMsg.setMsgContent1(url);
        }
        // Status 1 and progress 100 are set before the row update, so the object passed on the
        // event already shows the completed upload.
        imageMsg.setMsgStatus(1);
        imageMsg.setProgress(100);
        SuningLog.i(TAG, "_fun#onSuccess:imageMsg = " + imageMsg);
        if ("3".equals(imageMsg.getChatType())) {// 点对点发送消息更新会话
            DataBaseManager.updatePointMessageContent(context, imageMsg.getMsgContent(),
                    imageMsg.getMsgContent1(), imageMsg.getMsgId());
        } else if ("2".equals(imageMsg.getChatType())) {
            DataBaseManager.updateGroupMessageContent(context, imageMsg.getMsgContent(),
                    imageMsg.getMsgContent1(), imageMsg.getMsgId());
        } else {
            DataBaseManager.updateMessageContent(context, imageMsg.getMsgContent(),
                    imageMsg.getMsgContent1(), imageMsg.getMsgId());
        }
        // The completion event carries the raw upload url as its online URL, even for voice
        // messages, where msgContent1 holds the JSON wrapper.
        notifyImageMsgEvent(MsgAction.ACTION_OUT_IMAGE_UPLOAD_COMPLETE, imageMsg.getMsgId(), 1, 100, url, imageMsg);
        // By now msgContent1 is set, so a later resend through sendUploadImageMessage skips the
        // upload.
        sendPacket(imageMsg);
    }

    /**
     * 构建消息Body
     *
     * @param entity
     * @return
     */
    public static MsgBody buildGenerateMsgBody(MsgEntity entity) {
        // clientMsgID and msgID are both the entity's msgId. Group fields are filled only when
        // groupId is non-empty, and userId only when the chat service and its user info both
        // exist.
        MsgBody body = new MsgBody();
        body.setChatID(entity.getChatId());
        body.setClientMsgID(entity.getMsgId());
        body.setMsgID(entity.getMsgId());
        body.setCompanyId(entity.getCompanyId());
        body.setMsgType(entity.getMsgType());
        body.setChannelId(entity.getChannelId());
        body.setTime(DataUtils.getMessageBodyDate(DataUtils.getStepMessageTime()));
        if (!TextUtils.isEmpty(entity.getGroupId())) {
            body.setGroupId(entity.getGroupId());
            body.setUserAppCode(entity.getAppCode());
            if (YXBaseChatService.getInstance() != null
                    && YXBaseChatService.getInstance().getUserInfo() != null) {
                body.setUserId(YXBaseChatService.getInstance().getUserInfo().custNum);
            }
        }
        String type = entity.getMsgType();
        // Types "122", "101" and "121" send msgContent1, the remote reference filled by the upload
        // paths. All other types send msgContent as stored.
        if ("122".equals(type) || "101".equals(type) || "121".equals(type)) {
            body.setMsgCentent(entity.getMsgContent1());
        } else {
            body.setMsgCentent(entity.getMsgContent());
        }
        body.setChatType(entity.getChatType());
        // atUsers is left unset when atTo is empty.
        if (!TextUtils.isEmpty(entity.getAtTo())) {
            body.setatUsers(entity.getAtTo());
        }
        SuningLog.i(TAG, "_fun#buildGenerateMsgBody:body=" + body.toString());
        return body;
    }

    /**
     * 发送消息已读序列回执
     *
     * @param entity
     */
    public void sendReadedMsgVersionConfirm(YXUserInfo userInfo, MsgEntity entity) {
        // Returns without sending for a null entity or a msgVersion of 0 or below, so only
        // messages with a positive version are confirmed.
        if (entity == null) {
            return;
        }
        if (entity.getMsgVersion() <= 0) {
            return;
        }
        Header header = new Header();
        // Biz "0040" is not "0001", so addPacketToResend never queues a receipt whose write fails.
        header.setBiz("0040");
        header.setPriority("third");
        // The sender is the current user's custNum, or the message's own recipient when no user
        // info is passed in.
        header.setFrom(userInfo == null ? entity.getTo() : userInfo.custNum);
        header.setTappCode(entity.getAppCode());
        header.setId(entity.getMsgId());
        header.setType("1");
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        header.setAppVer(RuntimeUtils.getAppVersion());
        ReadedMsgVersionBody body = new ReadedMsgVersionBody();
        body.setMsgId(entity.getMsgId());
        body.setChannelId(entity.getChannelId());
        body.setChatType(entity.getChatType());
        // Chat type "2" uses the contact number as chat id; every other chat type uses the
        // entity's chatId.
        if ("2".equals(entity.getChatType())) {
            body.setChatId(entity.getContactNo());
        } else {
            body.setChatId(entity.getChatId());
        }
        body.setMsgVersion(String.valueOf(entity.getMsgVersion()));
        body.setFrom(entity.getContactNo());
        body.setFromAppCode(entity.getAppCode());
        body.setTo(entity.getTo());
        // Sent with no listener, so no events are posted. It is still tracked under the confirmed
        // message's own id.
        sendPacket(new Packet<ReadedMsgVersionBody>(header, body), null);
    }

    /**
     * 通知文本消息事件
     *
     * @param msgAction
     * @param msgId
     * @param sendStatus
     */
    private void notifyTextMsgEvent(MsgAction msgAction, String msgId, int sendStatus,
                                    MsgEntity entity) {
        // Accepts a null entity, as used by resendUnsendMsgs. In that case the event gets no chat
        // type and a null entity.
        SendMsgEvent sendMsgEvent = new SendMsgEvent(msgAction, msgId);
        if (entity != null) {
            sendMsgEvent.setChatType(entity.getChatType());
        }
        sendMsgEvent.setMsgStatus(sendStatus);
        sendMsgEvent.setEntity(entity);
        EventNotifier.getInstance().notifyEvent(sendMsgEvent);
    }

    /**
     * 通知图片消息事件
     *
     * @param msgAction
     * @param msgId
     * @param sendStatus
     * @param percent
     */
    private void notifyImageMsgEvent(MsgAction msgAction, String msgId, int sendStatus,
                                     int percent, String msgContent, MsgEntity entity) {
        // Unlike notifyTextMsgEvent, this reads entity.getChatType() without a null check. Every
        // caller here passes the message being uploaded.
        ImageMsgEvent imageMsgEvent = new ImageMsgEvent(msgAction, msgId);
        imageMsgEvent.setMsgStatus(sendStatus);
        imageMsgEvent.setProgress(percent);
        imageMsgEvent.setChatType(entity.getChatType());
        imageMsgEvent.setEntity(entity);
        imageMsgEvent.setOnlineUrl(msgContent);
        EventNotifier.getInstance().notifyEvent(imageMsgEvent);
    }

    /**
     * 保存发送的消息数据
     *
     * @param entity
     */
    private void saveSendMessage(boolean isResend, ConversationEntity conversation, MsgEntity entity) {
        // 点赞多端同步消息不保存
        if ("106".equals(entity.getMsgType())) {
            // Returns before any write, so a later failure update for this msgId finds no row
            // written here.
            return;
        }
        if ("2".equals(entity.getChatType())) { // 群聊消息不在此处保存
        } else if ("3".equals(entity.getChatType())) { // 点对点发送消息
            // For chat type "3" a missing conversation means nothing is saved, neither the message
            // nor the conversation.
            if (conversation == null) {
                return;
            }
            // The last message is set on the conversation before addPointConversation stores it,
            // so the stored conversation reflects this message.
            conversation.setLastMsgEntity(entity);
            if (isResend) { // 重发
                DataBaseManager.updatePointMessage(context, entity);
            } else {
                DataBaseManager.insertPointMessage(context, entity);
            }
            DataBaseManager.addPointConversation(context, conversation);
        } else {
            // Other chat types store only the message row and do not touch any conversation.
            if (isResend) { // 重发
                DataBaseManager.updateMessage(context, entity);
            } else {
                DataBaseManager.insertMessage(context, entity);
            }
        }
    }

    /**
     * 群消息发送
     *
     * @param packet
     */
    public void sendGroupPacket(Packet<?> packet, MessageOutListener msgOutListener) {
        // Same flow as sendPacket(Packet, MessageOutListener), including resend queueing and the
        // reconnect request. The only difference is that tracking goes to GroupSendMessageMonitor.
        SuningLog.i(TAG, "_fun#sendPacket:packet = " + packet);
        if (packet == null) {
            SuningLog.w(TAG, "_fun#processPacket:invaild params");
            return;
        }
        SuningLog.w(TAG, "_fun#sendPacket:packet = " + packet.toString());
        if (msgOutListener != null) {
            msgOutListener.onProgress(packet.getHead().getId());
        }
        boolean result = connManager.getConnection().send(packet);
        packet.setSend(result);
        if (!result) {
            boolean isResend = addPacketToResend(packet);
            if (isResend && !ConnectionManager.getInstance().isConnected()
                    && !ConnectionManager.getInstance().isConnectting()) {
                ConnectionManager.getInstance().tryReconnect();
            }
        }
        trackGroupPacketTimeOut(packet, msgOutListener);
    }


    /**
     * 群聊天发送消息跟踪
     *
     * @param packet
     * @param msgOutListener
     */
    private void trackGroupPacketTimeOut(Packet<?> packet, MessageOutListener msgOutListener) {
        // Mirrors trackPacketTimeOut but registers the packet with the group monitor.
        if (packet == null || packet.getHead() == null) {
            SuningLog.w(TAG, "_fun#trackPacketTimeOut: packet is null ");
            return;
        }
        Header header = packet.getHead();
        GroupSendMessageMonitor.getInstance().track(header.getId(), msgOutListener, header.getBiz(), context);
    }

    /**
     * Builds a PullGroupMsgBody with syncMsg "2" and sends it under the header that body supplies.
     * With no listener no events are posted, and since the body is not a MsgBody, a failed write
     * is never queued for resend.
     */
    public void sendNewGroupUnreadMsg(String userId, String groupId) {
        SuningLog.i(TAG, "_fun#sendNewGroupUnreadMsg:userId = " + userId + ",chatRoomId = " + groupId);
        PullGroupMsgBody pullGroupMsgBody = new PullGroupMsgBody();
        pullGroupMsgBody.setChatId(groupId);
        pullGroupMsgBody.setTo(userId);
        pullGroupMsgBody.setSyncMsg("2");
        Header header = pullGroupMsgBody.getHeader();
        getInstance().sendPacket(new Packet<PullGroupMsgBody>(header, pullGroupMsgBody), null);
    }
}
