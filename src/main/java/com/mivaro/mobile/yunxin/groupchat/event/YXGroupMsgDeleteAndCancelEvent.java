package com.mivaro.mobile.yunxin.groupchat.event;

/**
 * Result of a recall or a forced delete: msgId is the affected message, and a failure also carries
 * its error text.
 */
public class YXGroupMsgDeleteAndCancelEvent extends YXGroupMessageEvent {

    private String message;
    private boolean success;
    private String error;

    public YXGroupMsgDeleteAndCancelEvent(GroupMsgAction action, String message, boolean success) {
        super(action, null);
        this.message = message;
        this.success = success;
        setMsgId(message);
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
