package com.mivaro.mobile.yunxin.groupchat.event;

import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;

/**
 * A group-chat event: its action and the group (or message) id it is about. It is a MessageEvent
 * so the shared MessageEventListener can receive it.
 */
public class YXGroupMessageEvent extends MessageEvent {

    private GroupMsgAction groupMsgAction;
    private String groupId;

    public YXGroupMessageEvent(GroupMsgAction groupMsgAction, String groupId) {
        this.groupMsgAction = groupMsgAction;
        this.groupId = groupId;
    }

    public GroupMsgAction getGroupMsgAction() {
        return groupMsgAction;
    }

    public void setGroupMsgAction(GroupMsgAction groupMsgAction) {
        this.groupMsgAction = groupMsgAction;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
