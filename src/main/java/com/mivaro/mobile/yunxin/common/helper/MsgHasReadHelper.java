/*
 * Handles read receipts for chat messages: it sends a receipt packet when a message arrives or a
 * chat page opens, and it marks messages as read in the database or in an in-memory list when a
 * receipt comes in. Outgoing receipts are built by getMsgContent as JSON holding "msgVersion" and
 * a formatted "msgTime", then wrapped by sendReadMsg in a type "151" MsgEntity and passed to
 * ChatManager. Incoming receipts from other ends are parsed for the same "msgTime" key, stored
 * through DataBaseManager and posted as an ACTION_IN_READ_MSG event. Each public entry point
 * except isOpenMsgHasReadSwitch and receiveMsgUpdateReadStateInUI checks the switch first; the
 * latter reaches the check through refreshMsgReadFlag. Sending happens only while
 * ConnectionManager reports a live connection.
 */
package com.mivaro.mobile.yunxin.common.helper;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReceiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;

import java.util.List;

import org.json.JSONObject;

public class MsgHasReadHelper {
    private static final String TAG = "MsgHasReadHelper";
    private static String isNeedMsgHasRead = "";

    /**
     * 接收已读消息后发送已读回执
     */
    public static void sendReadNoticeWhenReceiveMsg(final Context context, YXUserInfo userInfo, final ConversationEntity conversationEntity, final MsgEntity msgEntity) {
        SuningLog.i(TAG, "_fun#sendReadNoticeWhenReceiveMsg:userInfo=" + userInfo + ",conversationEntity=" + conversationEntity + ",msgEntity=" + msgEntity);
        // With a null context the switch counts as on, so in that case only a null message stops
        // the call here.
        if (msgEntity == null || !isOpenMsgHasReadSwitch(context)) {
            return;
        }
        // When disconnected the receipt is dropped rather than queued, and nothing retries it
        // later.
        if (ConnectionManager.getInstance()==null||!ConnectionManager.getInstance().isConnected()) {
            SuningLog.i(TAG, "_fun#sendReadNoticeWhenReceiveMsg: connection un connected!");
            return;
        }
        // Only messages with a positive version produce a receipt, because the version is the
        // value the receipt reports.
        if (msgEntity.getMsgVersion() > 0) {
            String msgContent = getMsgContent(msgEntity.getMsgVersion(), msgEntity.getMsgTime());
            // sendReadMsg reads fields of both objects, so a missing user or conversation skips
            // sending.
            if (userInfo != null && conversationEntity != null) {
                sendReadMsg(msgContent, userInfo, conversationEntity);
            }
        }
    }

    /**
     * 进入聊天界面，判读是否发送已读回执
     */
    public static void sendReadNoticeWhenGoPage(Context context, YXUserInfo userInfo, ConversationEntity conversationEntity) {
        if (!isOpenMsgHasReadSwitch(context)) {
            return;
        }
        // The connection is checked on the calling thread before the task is queued; the task
        // itself does not check it again.
        if (ConnectionManager.getInstance()!=null && ConnectionManager.getInstance().isConnected()) {
            final YXUserInfo finalUserInfo = userInfo;
            final ConversationEntity finalConversation = conversationEntity;
            // The two database queries and the send run on a TaskManager thread, not on the
            // caller's thread.
            TaskManager.execute(new Runnable() {
                @Override
                public void run() {
                    SuningLog.i(TAG, "_fun#sendReadNoticeWhenGoPage:userInfo=" + finalUserInfo + ",conversationEntity=" + finalConversation);
                    if (finalUserInfo == null || finalConversation == null) {
                        return;
                    }
                    // The version stored for this channel, as text; an empty value means none has
                    // been stored.
                    String curVersion = DataBaseManager.queryMsgVersion(context, finalConversation.getChannelId());
                    MsgEntity lastMsg = DataBaseManager.queryLastReceiveMessageVersion(context, conversationEntity.getChannelId());
                    if (lastMsg == null) {
                        return;
                    }
                    long lastMsgVersion = lastMsg.getMsgVersion();
                    String msgContent = getMsgContent(lastMsg.getMsgVersion(), lastMsg.getMsgTime());
                    // Sends when no version is stored and the last received version is positive,
                    // or when the stored version parses lower than the last one. For example,
                    // stored "5" and last 7 sends, stored "7" and last 7 sends nothing, and empty
                    // and last 3 sends.
                    if (TextUtils.isEmpty(curVersion) && lastMsgVersion > 0) {
                        sendReadMsg(msgContent, finalUserInfo, finalConversation);
                    } else if (!TextUtils.isEmpty(curVersion) && lastMsgVersion > 0 && StringUtils.parseLongValue(curVersion) < lastMsgVersion) {
                        sendReadMsg(msgContent, finalUserInfo, finalConversation);
                    }
                }
            });
        } else {
            SuningLog.i(TAG, "_fun#sendReadNoticeWhenGoPage: connection un connected!");
        }
    }

    /**
     * 接收其他端已读回执
     */
    public static void receiveOtherReadMsg(final Context context, final MsgEntity msgEntity) {
        SuningLog.i(TAG, "_fun#receiveOtherReadMsg:msgEntity=" + msgEntity);
        if (!isOpenMsgHasReadSwitch(context)) {
            return;
        }

        if (msgEntity != null) {
            try {
                // The receipt body is JSON whose "msgTime" is in "yyyy-MM-dd HH:mm:ss SSS" form.
                // The parsed time replaces the entity's own time, so the event below carries the
                // receipt's time.
                JSONObject obj = new JSONObject(msgEntity.getMsgContent());
                String time = obj.optString("msgTime");
                // A missing or empty "msgTime" skips the database update, but the event is still
                // posted.
                if (!TextUtils.isEmpty(time)) {
                    long msgTime = DataUtils.getDate(time, "yyyy-MM-dd HH:mm:ss SSS");
                    msgEntity.setMsgTime(msgTime);
                    DataBaseManager.updateMessageReadFlag(context, msgTime, msgEntity.getChannelId());
                }
            } catch (Exception ex) {
                // A JSON or date parse error is only logged; the event is still posted with the
                // entity's original time.
                SuningLog.e(TAG, "_fun#receiveOtherReadMsg: ex=" + ex);
            }
        }

        if (msgEntity == null) {
            return;
        }

        ReceiveMsgEvent receiveMsgEvent = new ReceiveMsgEvent(MsgAction.ACTION_IN_READ_MSG, msgEntity.getMsgId());
        receiveMsgEvent.setMsgEntity(msgEntity);
        receiveMsgEvent.setChatType(msgEntity.getChatType());

        EventNotifier.getInstance().notifyEvent(receiveMsgEvent);
    }

    /**
     * 接收消息，并更新消息在数据库中的已读未读状态
     */
    public static void receiveMsgUpdateReadStateInDB(Context context, MsgEntity msgEntity) {
        SuningLog.i(TAG, "_fun#receiveMsgUpdateReadStateInDB:msgEntity = " + msgEntity);
        if (!isOpenMsgHasReadSwitch(context)) {
            return;
        }
        if (msgEntity == null) {
            return;
        }
        // Only entities with direction 1 and type "128" or "140" mark the channel read up to that
        // message's time.
        if (1 == msgEntity.getMsgDirect()
                && ("128".equals(msgEntity.getMsgType()) ||
                "140".equals(msgEntity.getMsgType()))) {
            try {
                long msgTime = msgEntity.getMsgTime();
                DataBaseManager.updateMessageReadFlag(context, msgTime, msgEntity.getChannelId());
            } catch (Exception ex) {
                SuningLog.e(TAG, "_fun#receiveMsgUpdateReadStateInDB: ex=" + ex);
            }
        }
    }

    /**
     * 接收消息，并更新消息在List中的已读未读状态
     */
    public static void receiveMsgUpdateReadStateInUI(Context context, List<MsgEntity> list, MsgEntity msgEntity) {
        // msgEntity must be non-null; it is read before any check, and the switch is checked only
        // later inside refreshMsgReadFlag.
        if (1 == msgEntity.getMsgDirect()
                && ("128".equals(msgEntity.getMsgType()) ||
                "140".equals(msgEntity.getMsgType()))) {
            refreshMsgReadFlag(context, list, msgEntity);
        }
    }

    /**
     * 接受自己发给自己的已读回执
     */
    public static void receiveSelfReadMsg(Context context, String channelId, String msgContent) {
        if (!isOpenMsgHasReadSwitch(context)) {
            return;
        }
        SuningLog.i(TAG, "_fun#receiveSelfReadMsg:channelId=" + channelId + ",msgContent=" + msgContent);
        try {
            // Invalid JSON is logged and nothing is inserted. A missing "msgVersion" key yields
            // optString's empty default, which is still inserted.
            JSONObject obj = new JSONObject(msgContent);
            String str = obj.optString("msgVersion");
            DataBaseManager.insertReadMsg(context, channelId, str);

        } catch (Exception ex) {
            SuningLog.e(TAG, "_fun#receiveSelfReadMsg: ex=" + ex);
        }
    }

    /**
     * 发送已读回执消息
     */
    private static void sendReadMsg(String content, YXUserInfo userInfo, ConversationEntity conversationEntity) {
        SuningLog.i(TAG, "_fun#sendReadMsg:content=" + content);
        // Builds an outgoing packet with direction 0, chat type "1" and type "151". It is sent
        // from the user's custNum to the conversation's contact, so both arguments must be
        // non-null.
        MsgEntity msgEntity = new MsgEntity();
        msgEntity.setMsgDirect(0);
        msgEntity.setMsgTime(DataUtils.getStepMessageTime());
        msgEntity.setMsgStatus(1);
        msgEntity.setChatType("1");
        msgEntity.setFrom(userInfo.custNum);
        msgEntity.setTo(conversationEntity.getContactId());
        msgEntity.setChatId(conversationEntity.getChatId());
        msgEntity.setMsgHeaderUrl(userInfo.headImageUrl);
        msgEntity.setCompanyId(conversationEntity.getCompanyID());
        msgEntity.setAppCode("SNYT");
        msgEntity.setMsgType("151");
        msgEntity.setChannelId(conversationEntity.getChannelId());
        msgEntity.setMsgContent(content);
        ChatManager.getInstance().sendPacket(msgEntity);

    }

    /**
     * 获取已读消息内容
     */
    private static String getMsgContent(long msgVersion, long msgTime) {
        // Produces the JSON body that receiveOtherReadMsg parses on the other end; returns null if
        // building it throws.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("msgVersion", msgVersion);
            jsonObject.put("msgTime", DataUtils.getMessageBodyDate(msgTime));
            return jsonObject.toString();
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getMsgContent:" + e);
        }
        return null;
    }

    /**
     * 更新消息已读未读标志
     */
    public static void refreshMsgReadFlag(Context context, List<MsgEntity> list, MsgEntity hasReadMsg) {
        //开关关闭
        if (!isOpenMsgHasReadSwitch(context)) {
            return;
        }
        // A null receipt or an empty list leaves everything unchanged.
        if (hasReadMsg == null || list == null || list.isEmpty()) {
            return;
        }

        for (MsgEntity item : list) {
            if (item == null) {
                continue;
            }
            // Marks direction-0 messages at or before the receipt time; with a receipt time of
            // 1000, items at 900 and 1000 become read and one at 1001 does not. Flags are only
            // set, never cleared.
            if (item.getMsgDirect() == 0 && item.getMsgTime() <= hasReadMsg.getMsgTime()) {
                item.setReadFlag(1);
            }
        }
    }

    /**
     * Returns true (on) when context is null, without reading the configured value.
     */
    public static boolean isOpenMsgHasReadSwitch(Context context) {
        if (context != null) {
            return YunXinSwitch.getConfigNeedIsOpenMsgHasRead(context);
        }
        return true;
    }
}
