/*
 * One label shown with a chat, holding its text, the action a tap runs with its code and
 * parameters, a buryPointValue string, an int attribute and an optional robot event.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class ChatLabelEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Used when Gson or callers fill the label through setters; labelAttr then starts at 0 and
     * every String at null.
     */
    public ChatLabelEntity() {
    }

    /** A label shown under the chat: what it says, what a tap does and how it is marked. */
    public ChatLabelEntity(String userId, String channelId, String labels, String actionType, String actionCode,
                           String actionParams, String buryPointValue, int labelAttr) {
        // Seven of the parameters are adjacent Strings, so a call that swaps, say, actionType and
        // actionCode still compiles and stores each value in the other's field.
        this.userId = userId;
        this.channelId = channelId;
        this.labels = labels;
        this.actionType = actionType;
        this.actionCode = actionCode;
        this.actionParams = actionParams;
        this.buryPointValue = buryPointValue;
        this.labelAttr = labelAttr;
    }
    private String labels;
    private String actionCode;
    private String channelId;
    private String userId;
    private String actionType;
    private String actionParams;
    private int labelAttr;
    private String buryPointValue;
    /**
     * Not taken by the full constructor: a label built with it keeps robotEvent null until
     * setRobotEvent is called.
     */
    private String robotEvent;
    public String getLabels() { return labels; }
    public String getActionCode() { return actionCode; }
    public void setActionCode(String actionCode) { this.actionCode = actionCode; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setLabels(String labels) { this.labels = labels; }
    public void setActionType(String actionType) { this.actionType = actionType; }
    public void setActionParams(String actionParams) { this.actionParams = actionParams; }
    public void setLabelAttr(int labelAttr) { this.labelAttr = labelAttr; }
    public void setBuryPointValue(String buryPointValue) { this.buryPointValue = buryPointValue; }
    public int getLabelAttr() { return labelAttr; }
    public String getActionParams() { return actionParams; }
    public String getBuryPointValue() { return buryPointValue; }
    public String getActionType() { return actionType; }
    public String getRobotEvent() { return robotEvent; }
    public String getChannelId() { return channelId; }
    public String getUserId() { return userId; }
    public void setRobotEvent(String robotEvent) { this.robotEvent = robotEvent; }
}
