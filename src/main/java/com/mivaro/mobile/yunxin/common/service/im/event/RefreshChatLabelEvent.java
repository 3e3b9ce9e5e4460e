package com.mivaro.mobile.yunxin.common.service.im.event;

/** IM event (see {@link MessageEvent}) with the data its listeners read. */
public class RefreshChatLabelEvent extends MessageEvent {

    public RefreshChatLabelEvent() {
    }

    public RefreshChatLabelEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }
    private String chatType;
    public void setChatType(String chatType) { this.chatType = chatType; }
}
