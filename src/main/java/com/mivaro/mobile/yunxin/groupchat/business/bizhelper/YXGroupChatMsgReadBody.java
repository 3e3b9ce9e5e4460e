/*
 * Plain bean for the read-position packet: message id, chat type, user, app code, sequence, group
 * and time. It is Serializable so it can be handed on or turned into a packet body, and it does no
 * checking of its values.
 */
package com.mivaro.mobile.yunxin.groupchat.business.bizhelper;

import java.io.Serializable;

/**
 * Body of the "0403" packet that tells the server up to which sequence the user has read a group.
 */
public class YXGroupChatMsgReadBody implements Serializable {

    private String msgID;
    private String chatType;
    private String userId;
    private String userAppCode;
    /**
     * The read-up-to sequence kept as text; callers convert to and from numbers themselves.
     */
    private String msgSeq;
    private String groupId;
    private String time;

    public String getMsgID() {
        return msgID;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserAppCode() {
        return userAppCode;
    }

    public void setUserAppCode(String userAppCode) {
        this.userAppCode = userAppCode;
    }

    public String getMsgSeq() {
        return msgSeq;
    }

    public void setMsgSeq(String msgSeq) {
        this.msgSeq = msgSeq;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
