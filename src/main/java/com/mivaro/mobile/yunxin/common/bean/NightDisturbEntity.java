package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** Bean of the IM client (fields as its callers and Gson use them). */
public class NightDisturbEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;
    private String startTime;
    private String endTime;
    public void setStatus(String status) { this.status = status; }
    public void setStartTime(String startTime) { this.startTime = startTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getStatus() { return status; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }
}
