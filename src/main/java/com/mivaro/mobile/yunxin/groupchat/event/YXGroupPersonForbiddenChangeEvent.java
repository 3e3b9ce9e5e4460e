package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * A single member of the group was muted or unmuted.
 */
public class YXGroupPersonForbiddenChangeEvent extends YXGroupMessageEvent {

    public YXGroupPersonForbiddenChangeEvent(String groupId) {
        super(GroupMsgAction.ACTION_PERSON_FORBIDDEN_CHANGE, groupId);
    }
}
