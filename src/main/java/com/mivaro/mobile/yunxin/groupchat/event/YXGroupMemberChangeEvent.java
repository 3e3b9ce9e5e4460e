/*
 * Only the group and the change type are fixed at construction. The user, app code, member count
 * and an optional message are filled in through setters afterwards and are null until set. The
 * member count is kept as a string.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

/**
 * Members joined or left the group (changeType says which).
 */
public class YXGroupMemberChangeEvent extends YXGroupMessageEvent {

    private int changeType;
    private String userId;
    private String appCode;
    private String memberNum;
    private MsgEntity msgEntity;

    public YXGroupMemberChangeEvent(GroupMsgAction action, String groupId, int changeType) {
        super(action, groupId);
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(String memberNum) {
        this.memberNum = memberNum;
    }

    public MsgEntity getMsgEntity() {
        return msgEntity;
    }

    public void setMsgEntity(MsgEntity msgEntity) {
        this.msgEntity = msgEntity;
    }
}
