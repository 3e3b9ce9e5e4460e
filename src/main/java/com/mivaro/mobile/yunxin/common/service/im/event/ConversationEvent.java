/*
 * MessageEvent that also carries the ConversationInfoEntity of the conversation concerned. The
 * entity is set at construction or later through its setter.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

import com.mivaro.mobile.yunxin.common.bean.ConversationInfoEntity;

/** A conversation was created or closed by the server. */
public class ConversationEvent extends MessageEvent {
    private ConversationInfoEntity conversationInfoEntity;

    public ConversationEvent(MsgAction action, String msgId, ConversationInfoEntity conversationInfoEntity) {
        super(action, msgId);
        this.conversationInfoEntity = conversationInfoEntity;
    }

    public ConversationInfoEntity getConversationInfoEntity() { return conversationInfoEntity; }
    public void setConversationInfoEntity(ConversationInfoEntity entity) { this.conversationInfoEntity = entity; }
    /**
     * Returns the same field as getConversationInfoEntity under a shorter name, so both see every
     * update.
     */
    public ConversationInfoEntity getEntity() { return conversationInfoEntity; }
}
