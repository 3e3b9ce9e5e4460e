/*
 * Request body for pulling a group's messages between two sequence points. It is filled only by
 * setters and serialized through its @Expose fields under their exact names.
 */
package com.mivaro.mobile.yunxin.common.service.im.body;

import java.io.Serializable;

/** Packet body of the IM protocol; the @Expose fields go on the wire. */
public class PullGroupMsgListBody implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * msgID is spelled with a capital ID here, while userId and groupId are not; each key goes out
     * exactly as spelled.
     */
    @com.google.gson.annotations.Expose
    private String msgID;
    @com.google.gson.annotations.Expose
    private String groupId;
    @com.google.gson.annotations.Expose
    private String userId;
    @com.google.gson.annotations.Expose
    private String userAppCode;
    @com.google.gson.annotations.Expose
    private String time;
    /**
     * The sequence bounds are Strings, so Gson sends them as JSON strings, not numbers. A caller
     * that holds them as longs must format them first.
     */
    @com.google.gson.annotations.Expose
    private String startMsgSeq;
    @com.google.gson.annotations.Expose
    private String endMsgSeq;
    @com.google.gson.annotations.Expose
    private String minViewSeq;
    public void setMsgID(String msgID) { this.msgID = msgID; }
    public void setGroupId(String groupId) { this.groupId = groupId; }
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserAppCode(String userAppCode) { this.userAppCode = userAppCode; }
    public void setTime(String time) { this.time = time; }
    public void setStartMsgSeq(String startMsgSeq) { this.startMsgSeq = startMsgSeq; }
    public void setEndMsgSeq(String endMsgSeq) { this.endMsgSeq = endMsgSeq; }
    public void setMinViewSeq(String minViewSeq) { this.minViewSeq = minViewSeq; }
}
