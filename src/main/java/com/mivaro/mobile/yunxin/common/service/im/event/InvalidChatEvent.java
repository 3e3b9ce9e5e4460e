/*
 * MessageEvent that names the channel, chat and message type involved. All three are Strings that
 * stay null until set.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

/** IM event (see {@link MessageEvent}) with the data its listeners read. */
public class InvalidChatEvent extends MessageEvent {

    public InvalidChatEvent() {
    }

    public InvalidChatEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }
    /**
     * This class has its own channelId with overriding accessors, so the base class's channelId is
     * never used through this type.
     */
    private String channelId;
    private String chatId;
    private String msgType;
    public String getChannelId() { return channelId; }
    public String getChatId() { return chatId; }
    public String getMsgType() { return msgType; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public void setMsgType(String msgType) { this.msgType = msgType; }
}
