/*
 * Carries one push statistic: the message id and event type are fixed at construction along with a
 * timestamp, and the token, member number and channel are filled in later by
 * GalveDorManager.collectPushInfo.
 */
package com.galvedor.lib.bean;

/**
 * One push statistic: which message, for whom, over which channel, and what happened (cbType).
 */
public class GalveDorInfo {

    private String msgId;
    private String memberNo;
    private String token;
    private String channel;
    private String cityCode;
    private String cbType;
    /**
     * Each record counts one event; there is no setter, so it always stays "1".
     */
    private String num = "1";
    private String time;

    public GalveDorInfo(String msgId, String cbType) {
        this.msgId = msgId;
        this.cbType = cbType;
        // The time is milliseconds since the epoch as text, taken when the object is built, not
        // when it is sent.
        this.time = String.valueOf(System.currentTimeMillis());
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCbType() {
        return cbType;
    }

    public String getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }

    @Override
    public String toString() {
        // Prints the token and member number in full along with the other fields.
        return "GalveDorInfo{msgId='" + msgId + "', memberNo='" + memberNo + "', token='" + token
                + "', channel='" + channel + "', cityCode='" + cityCode + "', cbType='" + cbType
                + "', num='" + num + "', time='" + time + "'}";
    }
}
