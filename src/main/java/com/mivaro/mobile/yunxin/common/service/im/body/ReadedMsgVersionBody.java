/*
 * Write-only body that reports a read position (msgVersion) for one chat, together with the
 * sender, the sender's app code and the receiver. Gson writes each @Expose field under its exact
 * name.
 */
package com.mivaro.mobile.yunxin.common.service.im.body;

import java.io.Serializable;

/** Packet body of the IM protocol; the @Expose fields go on the wire. */
public class ReadedMsgVersionBody implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * msgId here uses a lower-case Id, while ConfirmMsgVersionBody uses msgID, so the two keys
     * differ on the wire.
     */
    @com.google.gson.annotations.Expose
    private String msgId;
    @com.google.gson.annotations.Expose
    private String channelId;
    @com.google.gson.annotations.Expose
    private String chatType;
    @com.google.gson.annotations.Expose
    private String chatId;
    /**
     * Kept as a String, while ReadMsgEvent holds its version as a long, so callers convert between
     * the two.
     */
    @com.google.gson.annotations.Expose
    private String msgVersion;
    @com.google.gson.annotations.Expose
    private String from;
    @com.google.gson.annotations.Expose
    private String fromAppCode;
    @com.google.gson.annotations.Expose
    private String to;
    public void setMsgId(String msgId) { this.msgId = msgId; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setChatType(String chatType) { this.chatType = chatType; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public void setMsgVersion(String msgVersion) { this.msgVersion = msgVersion; }
    public void setFrom(String from) { this.from = from; }
    public void setFromAppCode(String fromAppCode) { this.fromAppCode = fromAppCode; }
    public void setTo(String to) { this.to = to; }
}
