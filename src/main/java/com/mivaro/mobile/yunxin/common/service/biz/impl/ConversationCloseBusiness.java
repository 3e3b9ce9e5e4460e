/*
 * Handles a conversation-close packet. It copies the chat id, user id and customer number from the
 * body into a ConversationInfoEntity and broadcasts a close event tagged with the packet header
 * id. Nothing is read from or written to the database here.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.ConversationEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

/**
 * 会话关闭
 */

public class ConversationCloseBusiness extends AbstractBusiness {
    private static final String TAG = "ConversationCloseBusiness";

    public ConversationCloseBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0013";
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        if (packet == null) {
            SuningLog.w(TAG, "_fun#response: packet is null!");
            return;
        }
        Header header = packet.getHead();
        Map<String, ?> body = packet.getBody();
        // Only the packet and body are checked for null; the header is used later for its id.
        if (body == null) {
            SuningLog.w(TAG, "_fun#response: body is null!");
            return;
        }
        ConversationInfoEntity conversationInfoEntity = new ConversationInfoEntity();
        // The close body spells its keys "chatID" and "userID", which differ in case from the
        // create packet's "chatId" and "userId". A key in the other spelling leaves the field
        // null.
        conversationInfoEntity.setChatId((String) body.get("chatID"));
        conversationInfoEntity.setUserId((String) body.get("userID"));
        conversationInfoEntity.setCustNo((String) body.get("custNo"));
        SuningLog.i(TAG, "_fun#response: conversationInfo = " + conversationInfoEntity);
        ConversationEvent conversationEvent =
                new ConversationEvent(MsgAction.ACTION_IN_CONVERSATION_CLOSE, header.getId(), conversationInfoEntity);
        EventNotifier.getInstance().notifyEvent(conversationEvent);
    }
}
