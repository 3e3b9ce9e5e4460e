/*
 * Only the user id is fixed when the event is built. The avatar, nickname and user name are set
 * afterwards and stay null when the sender does not set them. The group id is passed as null.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * One member's stored details were updated.
 */
public class YXGroupMemberUpdateEvent extends YXGroupMessageEvent {

    private String userId;
    private String avatar;
    private String nickName;
    private String userName;

    public YXGroupMemberUpdateEvent(GroupMsgAction action, String userId) {
        super(action, null);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
