package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * Asks the conversation list to refresh; type "1" for one group, "2" for the whole list.
 */
public class ConversationUpdateEvent extends YXGroupMessageEvent {

    private String type;

    public ConversationUpdateEvent(GroupMsgAction action) {
        super(action, null);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
