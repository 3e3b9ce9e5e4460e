package com.mivaro.mobile.yunxin.common.service.im.body;

import java.io.Serializable;

/** Packet body of the IM protocol; the @Expose fields go on the wire. */
public class ConnectBody implements Serializable {
    private static final long serialVersionUID = 1L;
    @com.google.gson.annotations.Expose
    private String userID;
    @com.google.gson.annotations.Expose
    private String sessionID;
    @com.google.gson.annotations.Expose
    private String nickName;
    public void setUserID(String userID) { this.userID = userID; }
    public void setSessionID(String sessionID) { this.sessionID = sessionID; }
    public void setNickName(String nickName) { this.nickName = nickName; }
}
