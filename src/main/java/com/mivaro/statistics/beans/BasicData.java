/*
 * Socket-connection record that adds an address and connect start and end stamps to the session
 * fields BaseData holds.
 */
package com.mivaro.statistics.beans;

/**
 * A socket connection: its address and connect times.
 */
public class BasicData extends BaseData {
    private String address;
    private long connectStart;
    private long connectEnd;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getConnectStart() {
        return connectStart;
    }

    public void setConnectStart(long connectStart) {
        this.connectStart = connectStart;
    }

    public long getConnectEnd() {
        return connectEnd;
    }

    /**
     * Stamps wall-clock milliseconds. Connect time is connectEnd minus connectStart, for example
     * 1250 minus 1000 gives 250 ms; the result has no meaning until both marks are set.
     */
    public void markConnectStart() {
        connectStart = System.currentTimeMillis();
    }

    public void markConnectEnd() {
        connectEnd = System.currentTimeMillis();
    }
}
