/*
 * Carries either one message or a sequence range to the open chat, and its type decides which
 * fields matter. The group id is passed to the base as null, so GroupChatFragment's group filter
 * lets the event through unless setGroupId is called.
 */
package com.mivaro.mobile.yunxin.groupchat.event;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;

/**
 * News for the open group chat: type "6" carries one new message, type "7" a pulled range of
 * sequences [startMsgVersion, endMsgVersion].
 */
public class GroupChatUpdateEvent extends YXGroupMessageEvent {

    private MsgEntity message;
    private String type;
    /**
     * Both ends of the range are filled for type "7". GroupChatFragment adds 1 to the end when it
     * reads the range from the store.
     */
    private long startMsgVersion;
    private long endMsgVersion;

    public GroupChatUpdateEvent(GroupMsgAction action) {
        super(action, null);
    }


    public MsgEntity getMessage() {
        return message;
    }

    public void setMessage(MsgEntity message) {
        this.message = message;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getStartMsgVersion() {
        return startMsgVersion;
    }

    public void setStartMsgVersion(long startMsgVersion) {
        this.startMsgVersion = startMsgVersion;
    }

    public long getEndMsgVersion() {
        return endMsgVersion;
    }

    public void setEndMsgVersion(long endMsgVersion) {
        this.endMsgVersion = endMsgVersion;
    }
}
