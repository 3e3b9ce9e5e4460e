/*
 * Extends MessageEvent with the state of an outgoing message: processing status, message entity,
 * owning contact id, send timestamp, message version and chat type. The fields are filled through
 * setters after construction.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

public class SendMsgEvent extends MessageEvent {
    //消息处理状态
    private int msgStatus;
    //消息实体
    private MsgEntity entity;
    //消息所属的聚合id
    private String contactId;
    //发送消息时的时间戳
    private long msgTime;
    // 消息版本
    private String msgVersion;
    // 会话类型
    private String chatType;

    /**
     * With this constructor, the action and msgId held by MessageEvent are left unset, msgStatus
     * stays 0 and msgTime stays 0 until their setters run.
     */
    public SendMsgEvent() {
    }

    /**
     * Hands the action and message id to MessageEvent, where EventNotifier reads the action to
     * choose which listeners receive this event.
     */
    public SendMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public MsgEntity getEntity() {
        return entity;
    }

    public void setEntity(MsgEntity entity) {
        this.entity = entity;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getMsgVersion() {
        return msgVersion;
    }

    public void setMsgVersion(String msgVersion) {
        this.msgVersion = msgVersion;
    }

    @Override
    public String toString() {
        // Leaves out msgTime and chatType, and reads msgId through the superclass getter.
        return "SendMsgEvent{" +
                "msgStatus=" + msgStatus +
                ", entity=" + entity +
                ", contactId='" + contactId + '\'' +
                ", msgVersion='" + msgVersion + '\'' +
                ", msgId='" + getMsgId() + '\'' +
                '}';
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }
}
