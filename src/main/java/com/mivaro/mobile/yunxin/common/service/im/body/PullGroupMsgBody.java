package com.mivaro.mobile.yunxin.common.service.im.body;

import java.io.Serializable;

/** Packet body of the IM protocol; the @Expose fields go on the wire. */
public class PullGroupMsgBody implements Serializable {
    private static final long serialVersionUID = 1L;
    @com.google.gson.annotations.Expose
    private String chatId;
    @com.google.gson.annotations.Expose
    private String to;
    @com.google.gson.annotations.Expose
    private String syncMsg;
    public void setChatId(String chatId) { this.chatId = chatId; }
    public void setTo(String to) { this.to = to; }
    public void setSyncMsg(String syncMsg) { this.syncMsg = syncMsg; }
    /** The request header of this pull ("0401"), sent from the user ("to") for the group (chatId). */
    public com.mivaro.mobile.yunxin.common.service.im.socket.core.Header getHeader() {
        com.mivaro.mobile.yunxin.common.service.im.socket.core.Header header = new com.mivaro.mobile.yunxin.common.service.im.socket.core.Header();
        header.setId(java.util.UUID.randomUUID().toString());
        header.setBiz("0401");
        header.setType("1");
        header.setFrom(to);
        header.setTo(chatId);
        header.setAppVer(com.mivaro.mobile.yunxin.common.utils.RuntimeUtils.getAppVersion());
        header.setDate(com.mivaro.mobile.yunxin.common.utils.common.DataUtils.getMessageHeaderDate(
                com.mivaro.mobile.yunxin.common.utils.common.DataUtils.getStepMessageTime()));
        return header;
    }
}
