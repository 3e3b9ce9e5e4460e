/*
 * A plain mutable holder. The no-argument constructor leaves messageType 0 and numText null, which
 * is the no-message state.
 */
package com.mivaro.service.ebuy.service.base.event;

/**
 * 消息中心的未读提示：messageType 0 无消息，1 有消息（红点），2 有数量（numText）。
 */
public class MessageEvent {

    public int messageType;
    public String numText;

    public MessageEvent() {
    }

    public MessageEvent(int messageType, String numText) {
        this.messageType = messageType;
        this.numText = numText;
    }
}
