/*
 * Carries the group id with the new name and picture address, either of which may be null or
 * empty. GroupChatFragment changes its title only when the name is non-empty.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * The group's name or picture changed.
 */
public class YXGroupChatGroupInfoEvent extends YXGroupMessageEvent {

    private String groupName;
    private String imgUrl;

    public YXGroupChatGroupInfoEvent(GroupMsgAction action, String groupId, String groupName, String imgUrl) {
        super(action, groupId);
        this.groupName = groupName;
        this.imgUrl = imgUrl;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
