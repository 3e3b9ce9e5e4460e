/*
 * MessageEvent with an operation type and the SubscriptionEntity it applies to; both can only be
 * set.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

/** IM event (see {@link MessageEvent}) with the data its listeners read. */
public class SubscriptionOpEvent extends MessageEvent {

    public SubscriptionOpEvent() {
    }

    public SubscriptionOpEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }
    /**
     * An int, so it is 0 until setOpType is called.
     */
    private int opType;
    private com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity subscription;
    public void setOpType(int opType) { this.opType = opType; }
    public void setSubscription(com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity subscription) { this.subscription = subscription; }
}
