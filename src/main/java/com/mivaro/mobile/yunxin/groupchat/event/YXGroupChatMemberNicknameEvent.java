/*
 * Carries a member's user id, new nickname and user code, all fixed at construction. The group id
 * is passed as null, so a listener that filters by group lets it through for any open group.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * A member set their nickname in the group.
 */
public class YXGroupChatMemberNicknameEvent extends YXGroupMessageEvent {

    private String userId;
    private String nickName;
    private String userCode;

    public YXGroupChatMemberNicknameEvent(GroupMsgAction action, String userId, String nickName, String userCode) {
        super(action, null);
        this.userId = userId;
        this.nickName = nickName;
        this.userCode = userCode;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserCode() {
        return userCode;
    }
}
