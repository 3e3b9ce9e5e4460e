/*
 * Handles the server's reply to an outgoing group message. The reply's return code decides whether
 * the message is marked as sent (status 3) or failed (status 2), both in the group message table
 * and in the conversation's last-message record. Either way a SendMsgEvent carrying that status is
 * broadcast. A successful reply flagged as sensitive also broadcasts a SensitiveMsgEvent and
 * stores the tip text with the status. Both success paths save the returned msgSeq as the message
 * version and advance the group's section with it, while failures are also reported to the
 * statistics logger.
 */
package com.mivaro.mobile.yunxin.groupchat.business.msgbiz;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.SensitiveMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupPlusBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.IResponse;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;

import java.util.Map;

public class YXGroupSendMessageBusiness extends BaseYXGroupPlusBusiness implements
        IResponse {
    private static final String TAG = "YXGroupSendMessageBusiness";

    public YXGroupSendMessageBusiness(Context context, YXUserService userService) {
        super(context,userService);
    }

    @Override
    public void response(Header head, Map<String, ?> body) {
        // The header id is the key for every database update and event below.
        String msgId = head.getId();
        String retCode = (String) body.get("retCode");
        SuningLog.i(TAG, "_fun#response:retCode = " + retCode);

        SendMsgEvent event = new SendMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, msgId);
        // Derived from the header date; the failure branch treats 0 as having no usable time.
        long msgTime = DataUtils.getMessageTime(head.getDate());
        event.setMsgTime(msgTime);

        // Only "1000" counts as success; any other code, or a missing retCode (null), takes the
        // failure branch.
        if ("1000".equals(retCode)) {
            SuningLog.i(TAG, "_fun#response:send message success");
            // Both conditions must hold: a flag of "1" with empty sensitiveContent falls through
            // to the plain success path.
            if("1".equals(body.get("sensitiveFlag"))&&!TextUtils.isEmpty((String)body.get("sensitiveContent"))) {
                SensitiveMsgEvent sensitiveMsgEvent = new SensitiveMsgEvent(MsgAction.ACTION_SENSITIVE, head.getId());
                sensitiveMsgEvent.setChannelId((String) body.get("groupId"));
                sensitiveMsgEvent.setTips((String) body.get("sensitiveContent"));
                sensitiveMsgEvent.setMsgId(msgId);
                // The sensitive tip is broadcast before the status event and database writes that
                // follow.
                EventNotifier.getInstance().notifyEvent(sensitiveMsgEvent);
                handleSendSensitiveMsg(head,body,event,msgTime,msgId,(String)body.get("sensitiveContent"));
            }else{
                handleSendMsg(head, body, event, msgTime,msgId);
            }
        } else {
            SuningLog.i(TAG, "_fun#response:send message failed");
            event.setMsgStatus(2);
            String contactId = (String) body.get("contactId");
            event.setContactId(contactId);
            // With a zero time only the status is written, so no stored time is replaced by 0.
            if (msgTime == 0) {
                DataBaseManager.updateGroupMessageSendStatus(context, 2, head.getId());
                DataBaseManager.updatePointConversationLastMsgStatusByMsgId(context, 2, head.getId());
            } else {
                DataBaseManager.updateGroupMessageSendStatusAndTime(context, 2, msgTime, head.getId());
                // The failure path keys the conversation by the body's contactId, while the
                // success paths use groupId.
                DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, contactId, 2, msgTime, head.getId());
            }
            EventNotifier.getInstance().notifyEvent(event);
            // 统计信息
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,"云信连接","", LogStatisticsUtils.getLogCode("appsocket",
                    "2100011"),"响应状态码错误 code = " + retCode);
        }
    }

    /**
     * Mirrors handleSendMsg except that sensitiveContent is passed to both database updates, so
     * the stored message and the conversation preview carry the tip.
     */
    private void handleSendSensitiveMsg(Header head, Map<String, ?> body, SendMsgEvent event, long msgTime, String msgId, String sensitiveContent) {

        event.setMsgStatus(3);
        String groupId=(String) body.get("groupId");
        event.setContactId(groupId);
        DataBaseManager.updateGroupMessageSendStatusAndTime(context, 3, msgTime, head.getId(),sensitiveContent);
        DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, groupId, 3, msgTime, head.getId(),sensitiveContent);
        String msgVersion=(String) body.get("msgSeq");
        event.setMsgVersion(msgVersion);
        YXGroupChatDataBaseManager.updateGroupMsgVersion(context,msgId,msgVersion);
        EventNotifier.getInstance().notifyEvent(event);
        // The empty check skips only null or empty; a present msgSeq must parse as a decimal long.
        if(!TextUtils.isEmpty(msgVersion)){
            YXGroupChatMsgHelper.getInstance().updateSection(context,Long.parseLong(msgVersion),groupId);
        }
    }

    /**
     * Marks the message as sent, records the server's time and msgSeq, and notifies listeners
     * before updating the group section.
     */
    private void handleSendMsg(Header head, Map<String, ?> body, SendMsgEvent event, long msgTime, String msgId) {

        event.setMsgStatus(3);
        String groupId=(String) body.get("groupId");
        event.setContactId(groupId);
        DataBaseManager.updateGroupMessageSendStatusAndTime(context, 3, msgTime, head.getId());
        DataBaseManager.updatePointConversationLastMsgStatusAndTime(context, groupId, 3, msgTime, head.getId());
        String msgVersion=(String) body.get("msgSeq");
        event.setMsgVersion(msgVersion);
        // The version is stored even when msgSeq is absent; only updateSection is skipped then.
        YXGroupChatDataBaseManager.updateGroupMsgVersion(context,msgId,msgVersion);
        EventNotifier.getInstance().notifyEvent(event);
        if(!TextUtils.isEmpty(msgVersion)){
            YXGroupChatMsgHelper.getInstance().updateSection(context,Long.parseLong(msgVersion),groupId);
        }
    }
}
