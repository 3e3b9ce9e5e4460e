/*
 * Base of the IM events passed to MessageEventListener. It holds an action and a message id, plus
 * a channel id and a robot-transfer dialog flag that subclasses and listeners share. The
 * no-argument constructor leaves action and msgId null for the setters to fill.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

import java.io.Serializable;

/**
 * An IM event: its action and the id of the message (or packet) it is about.
 */
public class MessageEvent implements Serializable {
    private static final long serialVersionUID = 1L;
    private MsgAction action;
    private String msgId;

    public MessageEvent() {
    }

    public MessageEvent(MsgAction action, String msgId) {
        this.action = action;
        this.msgId = msgId;
    }

    public MsgAction getAction() { return action; }
    public void setAction(MsgAction action) { this.action = action; }
    public String getMsgId() { return msgId; }
    public void setMsgId(String msgId) { this.msgId = msgId; }

    @Override
    public String toString() {
        // Prints the runtime subclass name with action and msgId only; channelId and the flag are
        // left out.
        return getClass().getSimpleName() + "{action=" + action + ", msgId='" + msgId + "'}";
    }
    private String channelId;
    private boolean needShowRobotTransferDialog;
    public String getChannelId() { return channelId; }
    public boolean isNeedShowRobotTransferDialog() { return needShowRobotTransferDialog; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setNeedShowRobotTransferDialog(boolean needShowRobotTransferDialog) { this.needShowRobotTransferDialog = needShowRobotTransferDialog; }
}
