package com.mivaro.mobile.yunxin.common.service.im.body;

import java.io.Serializable;

/** Packet body of the IM protocol; the @Expose fields go on the wire. */
public class PullMsgBody implements Serializable {
    private static final long serialVersionUID = 1L;
    @com.google.gson.annotations.Expose
    private String to;
    @com.google.gson.annotations.Expose
    private String msgVersion;
    @com.google.gson.annotations.Expose
    private String syncMsg;
    public void setTo(String to) { this.to = to; }
    public void setMsgVersion(String msgVersion) { this.msgVersion = msgVersion; }
    public void setSyncMsg(String syncMsg) { this.syncMsg = syncMsg; }
}
