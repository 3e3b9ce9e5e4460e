package com.mivaro.statistics.beans;

/**
 * Base of the socket records: the session they belong to and when they started and ended.
 */
public class BaseData extends ExceptionEntry {
    private String sessionId;
    private long startTime;
    private long endTime;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void finish() {
        endTime = System.currentTimeMillis();
    }
}
