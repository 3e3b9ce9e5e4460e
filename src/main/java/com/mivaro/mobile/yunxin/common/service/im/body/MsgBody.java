/*
 * Outgoing message body built through setters; only chatType and msgType can be read back. Every
 * field is a String marked @Expose, so a Gson that honors the annotation writes all of them, each
 * under its field name. The getters and setters placed between the fields do not change that.
 */
package com.mivaro.mobile.yunxin.common.service.im.body;

import java.io.Serializable;

/** Packet body of the IM protocol; the @Expose fields go on the wire. */
public class MsgBody implements Serializable {
    /**
     * Fixed at 1, so Java serialization keeps accepting older streams after fields are added.
     */
    private static final long serialVersionUID = 1L;
    @com.google.gson.annotations.Expose
    private String chatType;
    @com.google.gson.annotations.Expose
    private String msgType;
    @com.google.gson.annotations.Expose
    private String time;
    @com.google.gson.annotations.Expose
    private String userId;
    /**
     * These are the only getters; the other fields cannot be read from outside.
     */
    public String getChatType() { return chatType; }
    public String getMsgType() { return msgType; }
    public void setTime(String time) { this.time = time; }
    public void setUserId(String userId) { this.userId = userId; }
    @com.google.gson.annotations.Expose
    private String chatID;
    @com.google.gson.annotations.Expose
    private String clientMsgID;
    @com.google.gson.annotations.Expose
    private String msgID;
    @com.google.gson.annotations.Expose
    private String companyId;
    @com.google.gson.annotations.Expose
    private String channelId;
    @com.google.gson.annotations.Expose
    private String groupId;
    @com.google.gson.annotations.Expose
    private String userAppCode;
    /**
     * The wire key is msgCentent as spelled; changing the field name would change what the server
     * receives.
     */
    @com.google.gson.annotations.Expose
    private String msgCentent;
    public void setChatID(String chatID) { this.chatID = chatID; }
    public void setClientMsgID(String clientMsgID) { this.clientMsgID = clientMsgID; }
    public void setMsgID(String msgID) { this.msgID = msgID; }
    public void setCompanyId(String companyId) { this.companyId = companyId; }
    public void setMsgType(String msgType) { this.msgType = msgType; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public void setUserAppCode(String userAppCode) { this.userAppCode = userAppCode; }
    public void setMsgCentent(String msgCentent) { this.msgCentent = msgCentent; }
    public void setChatType(String chatType) { this.chatType = chatType; }
    @com.google.gson.annotations.Expose
    private String atUsers;
    /**
     * The setter name keeps the lowercase a, so callers must use setatUsers as written.
     */
    public void setatUsers(String atUsers) { this.atUsers = atUsers; }
}
