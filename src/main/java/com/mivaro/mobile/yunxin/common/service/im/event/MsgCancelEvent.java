/*
 * MessageEvent for a recall result. It is built with its success flag, and an error text can be
 * set afterwards.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

/** A message was recalled; success tells whether the recall went through. */
public class MsgCancelEvent extends MessageEvent {
    private boolean success;

    public MsgCancelEvent(MsgAction action, String msgId, boolean success) {
        super(action, msgId);
        this.success = success;
    }

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    private String cancelMsgId;
    private String error;
    public String getCancelMsgId() { return cancelMsgId; }
    public String getError() { return error; }
    /**
     * error stays null unless set, so listeners should check it before showing it.
     */
    public void setError(String error) { this.error = error; }
}
