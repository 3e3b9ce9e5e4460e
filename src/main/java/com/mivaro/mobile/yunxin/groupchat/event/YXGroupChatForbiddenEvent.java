package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * The whole group was muted (true) or unmuted (false).
 */
public class YXGroupChatForbiddenEvent extends YXGroupMessageEvent {

    private boolean forbidden;

    public YXGroupChatForbiddenEvent(GroupMsgAction action, boolean forbidden) {
        super(action, null);
        this.forbidden = forbidden;
    }

    public boolean isForbidden() {
        return forbidden;
    }
}
