/*
 * Holds the five values of a message-version confirmation as write-only Strings. A Gson configured
 * to honor @Expose writes each value under its exact field name, so renaming a field changes the
 * wire key.
 */
package com.mivaro.mobile.yunxin.common.service.im.body;

import java.io.Serializable;

/** Packet body of the IM protocol; the @Expose fields go on the wire. */
public class ConfirmMsgVersionBody implements Serializable {
    private static final long serialVersionUID = 1L;
    @com.google.gson.annotations.Expose
    private String msgID;
    @com.google.gson.annotations.Expose
    private String chatID;
    @com.google.gson.annotations.Expose
    private String msgVersion;
    @com.google.gson.annotations.Expose
    private String chatType;
    /**
     * Goes on the wire spelled consumMsg, exactly as the field is named.
     */
    @com.google.gson.annotations.Expose
    private String consumMsg;
    public void setMsgID(String msgID) { this.msgID = msgID; }
    public void setChatID(String chatID) { this.chatID = chatID; }
    public void setMsgVersion(String msgVersion) { this.msgVersion = msgVersion; }
    public void setChatType(String chatType) { this.chatType = chatType; }
    public void setConsumMsg(String consumMsg) { this.consumMsg = consumMsg; }
}
