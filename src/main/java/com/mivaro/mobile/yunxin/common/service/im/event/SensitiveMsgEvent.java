/*
 * MessageEvent with the channel id and the tip text for a message flagged as sensitive.
 */
package com.mivaro.mobile.yunxin.common.service.im.event;

/** IM event (see {@link MessageEvent}) with the data its listeners read. */
public class SensitiveMsgEvent extends MessageEvent {

    public SensitiveMsgEvent() {
    }

    public SensitiveMsgEvent(MsgAction action, String msgId) {
        super(action, msgId);
    }
    /**
     * Hides MessageEvent's channelId; the overriding accessors make this field the one in use.
     */
    private String channelId;
    private String tips;
    public String getChannelId() { return channelId; }
    public String getTips() { return tips; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setTips(String tips) { this.tips = tips; }
}
