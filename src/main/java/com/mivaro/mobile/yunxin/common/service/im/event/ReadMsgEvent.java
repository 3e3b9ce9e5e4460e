/*
 * MessageEvent that describes a read receipt: chat type, chat and channel ids, both parties and
 * their app codes, and the message version. It offers setters only.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

/** IM event (see {@link MessageEvent}) with the data its listeners read. */
public class ReadMsgEvent extends MessageEvent {

    public ReadMsgEvent() {
    }

    public ReadMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }
    private String chatType;
    private String from;
    private String chatId;
    private String channelId;
    private String to;
    private String fromAppCode;
    private String toAppCode;
    /**
     * A long, so it defaults to 0 when never set, while the matching body field is a String.
     */
    private long msgVersion;
    public void setChatType(String chatType) { this.chatType = chatType; }
    public void setFrom(String from) { this.from = from; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setTo(String to) { this.to = to; }
    public void setFromAppCode(String fromAppCode) { this.fromAppCode = fromAppCode; }
    public void setToAppCode(String toAppCode) { this.toAppCode = toAppCode; }
    public void setMsgVersion(long msgVersion) { this.msgVersion = msgVersion; }
}
