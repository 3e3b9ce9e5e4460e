/*
 * MessageEvent that carries a received message's MsgEntity and its chat type. The entity is held
 * by reference, so later changes to it show through the event.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

/** IM event (see {@link MessageEvent}) with the data its listeners read. */
public class ReceiveMsgEvent extends MessageEvent {

    public ReceiveMsgEvent() {
    }

    public ReceiveMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }
    private com.mivaro.mobile.yunxin.common.bean.MsgEntity msgEntity;
    private String chatType;
    public com.mivaro.mobile.yunxin.common.bean.MsgEntity getMsgEntity() { return msgEntity; }
    public void setMsgEntity(com.mivaro.mobile.yunxin.common.bean.MsgEntity msgEntity) { this.msgEntity = msgEntity; }
    public void setChatType(String chatType) { this.chatType = chatType; }
}
