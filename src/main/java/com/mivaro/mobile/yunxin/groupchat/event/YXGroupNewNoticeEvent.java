package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * The group got a new notice.
 */
public class YXGroupNewNoticeEvent extends YXGroupMessageEvent {

    public YXGroupNewNoticeEvent(GroupMsgAction action, String groupId) {
        super(action, groupId);
    }
}
