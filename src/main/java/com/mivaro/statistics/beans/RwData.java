/*
 * Stream lifetime stamps layered on BaseData; each mark method overwrites its stamp with the
 * current time.
 */
package com.mivaro.statistics.beans;

/**
 * A socket stream's open and close times.
 */
public class RwData extends BaseData {
    private long openTime;
    private long closeTime;

    public long getOpenTime() {
        return openTime;
    }

    public long getCloseTime() {
        return closeTime;
    }

    public void markOpenTime() {
        openTime = System.currentTimeMillis();
    }

    public void markCloseTime() {
        closeTime = System.currentTimeMillis();
    }
}
