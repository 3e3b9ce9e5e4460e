package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * Older group messages for the open chat: the range [startMsgVersion, endMsgVersion] can be read
 * from the store; type 2 means there is nothing older.
 */
public class YXGroupChatHistoryMsgEvent extends YXGroupMessageEvent {

    private long startMsgVersion;
    private long endMsgVersion;
    private int type;

    public YXGroupChatHistoryMsgEvent(GroupMsgAction action) {
        super(action, null);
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
