/*
 * MessageEvent that adds a channel id and a flag telling whether evaluation is allowed;
 * canEvaluation stays false until it is set.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

/** IM event (see {@link MessageEvent}) with the data its listeners read. */
public class EvaluationEvent extends MessageEvent {

    public EvaluationEvent() {
    }

    public EvaluationEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }
    /**
     * Hides MessageEvent's channelId. The getter and setter here override the base ones, so this
     * field is the one read and written.
     */
    private String channelId;
    private boolean canEvaluation;
    public String getChannelId() { return channelId; }
    public boolean isCanEvaluation() { return canEvaluation; }
    public void setCanEvaluation(boolean canEvaluation) { this.canEvaluation = canEvaluation; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
}
