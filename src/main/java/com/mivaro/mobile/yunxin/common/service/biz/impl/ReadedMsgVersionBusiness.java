/*
 * Processes read-receipt packets. An incoming request marks stored messages as read up to the
 * received message version. It uses a channel-keyed update for chat type "1" or a sender-keyed
 * update for type "3", then broadcasts a read event. When the chat service instance exists, it
 * also schedules an unread-count refresh. A response acts only when retCode is "1002", adjusting
 * stored message versions against the returned version with the same chat-type split.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReadMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.service.runnable.MsgUnreadNumNoticeRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.Map;

public class ReadedMsgVersionBusiness extends AbstractBusiness {

    private static final String TAG = "ReadedMsgVersionBusiness";

    public ReadedMsgVersionBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0040";
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        SuningLog.w(TAG, "_fun#request: packet = " + packet);
        if (packet == null) {
            SuningLog.w(TAG, "_fun#request: packet is null");
            return;
        }

        Header header = packet.getHead();
        Map<String, ?> body = packet.getBody();

        if (header == null || body == null) {
            SuningLog.w(TAG, "_fun#request: header or body is null");
            return;
        }

        // In request, retCode is only logged and does not gate any work, unlike in response.
        String retCode = (String) getValue(body, "retCode");
        SuningLog.i(TAG, "_fun#request: retCode = " + retCode);

        String msgId = (String) getValue(body, "msgId");

        String chatId = (String) getValue(body, "chatId");
        String chatType = (String) getValue(body, "chatType");
        String channelId = (String) getValue(body, "channelId");
        String msgVersion = (String) getValue(body, "msgVersion");
        String from = (String) getValue(body, "from");
        String fromAppCode = (String) getValue(body, "fromAppCode");
        String to = (String) getValue(body, "to");
        String toAppCode = (String) getValue(body, "toAppCode");
        String deviceType = (String) getValue(body, "deviceType");

        SuningLog.i(TAG, "_fun#request: msgId = " + msgId + ",chatId = " + chatId + ",chatType = " + chatType + ",channelId = " + channelId
                + ",msgVersion = " + msgVersion + ",from = " + from + ",fromAppCode = " + fromAppCode + ",to = " + to + ",toAppCode = "
                + toAppCode + ",deviceType = " + deviceType);

        // The version is parsed once and used for both the database update and the event.
        long readMsgVersion = StringUtils.parseLongValue(msgVersion);
        // 设置消息已读状态
        if ("1".equals(chatType)) {
            // Only chat types "1" and "3" touch the database. Any other type, including a missing
            // one, skips the update but still reaches the event below.
            DataBaseManager.updateMessageReadStateByReadMsgVersion(context, channelId, readMsgVersion);
        } else if ("3".equals(chatType)) {
            DataBaseManager.updatePointMessageReadStateByReadMsgVersion(context, from, readMsgVersion);
        }

        // The event is posted for every packet that gets past the null checks, after the database
        // update call. It carries the raw string fields plus the parsed version.
        ReadMsgEvent readMsgEvent = new ReadMsgEvent(MsgAction.ACTION_IN_MSG_READ, msgId);
        readMsgEvent.setChatType(chatType);
        readMsgEvent.setFrom(from);
        readMsgEvent.setChatId(chatId);
        readMsgEvent.setChannelId(channelId);
        readMsgEvent.setTo(to);
        readMsgEvent.setFromAppCode(fromAppCode);
        readMsgEvent.setToAppCode(toAppCode);
        readMsgEvent.setMsgId(msgId);
        readMsgEvent.setMsgVersion(readMsgVersion);
        EventNotifier.getInstance().notifyEvent(readMsgEvent);

        // The unread-count task is handed to TaskManager rather than run inline. It is skipped
        // entirely when no chat service instance exists.
        if(YXBaseChatService.getInstance() != null){
            TaskManager.execute(new MsgUnreadNumNoticeRunnable(context,YXUserService.getInstance()));
        }
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        // Response parsing reads the same fields as request, but only retCode, msgVersion,
        // chatType, channelId and from drive any action; the rest are only logged.
        SuningLog.w(TAG, "_fun#response: packet = " + packet);
        if (packet == null) {
            SuningLog.w(TAG, "_fun#response: packet is null");
            return;
        }

        Header header = packet.getHead();
        Map<String, ?> body = packet.getBody();

        if (header == null || body == null) {
            SuningLog.w(TAG, "_fun#response: header or body is null");
            return;
        }

        String retCode = (String) getValue(body, "retCode");
        SuningLog.i(TAG, "_fun#response: retCode = " + retCode);

        String msgId = (String) getValue(body, "msgId");

        String chatId = (String) getValue(body, "chatId");
        String chatType = (String) getValue(body, "chatType");
        String channelId = (String) getValue(body, "channelId");
        String msgVersion = (String) getValue(body, "msgVersion");
        String from = (String) getValue(body, "from");
        String fromAppCode = (String) getValue(body, "fromAppCode");
        String to = (String) getValue(body, "to");
        String toAppCode = (String) getValue(body, "toAppCode");
        String deviceType = (String) getValue(body, "deviceType");

        SuningLog.i(TAG, "_fun#response: msgId = " + msgId + ",chatId = " + chatId + ",chatType = " + chatType + ",channelId = " + channelId
                + ",msgVersion = " + msgVersion + ",from = " + from + ",fromAppCode = " + fromAppCode + ",to = " + to + ",toAppCode = "
                + toAppCode + ",deviceType = " + deviceType);

        // Any other retCode, including null, leaves the database untouched.
        if ("1002".equals(retCode)) {
            long exceptionMsgVersion = StringUtils.parseLongValue(msgVersion);
            if ("1".equals(chatType)) {
                // Same chat-type split as in request: channelId is used for type "1" and the from
                // field for type "3".
                DataBaseManager.updateMessageVersionMorThanDirectVersion(context, channelId, exceptionMsgVersion);
            } else if ("3".equals(chatType)) {
                DataBaseManager.updatePointMessageVersionMorThanDirectVersion(context, from, exceptionMsgVersion);
            }
        }
    }
}
