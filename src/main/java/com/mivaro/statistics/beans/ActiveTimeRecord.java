/*
 * Immutable pair of start and end time strings, which toString writes as a small JSON object.
 */
package com.mivaro.statistics.beans;

/**
 * One foreground session: when it started and ended.
 */
public class ActiveTimeRecord {
    private final String startTime;
    private final String endTime;

    public ActiveTimeRecord(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() { return startTime; }
    public String getEndTime() { return endTime; }

    @Override
    public String toString() {
        // Values go in without escaping, so a time must not contain quotes; a null prints as null
        // inside quotes.
        return "{\"startTime\":\"" + startTime + "\",\"endTime\":\"" + endTime + "\"}";
    }
}
