/*
 * Holds the outcome of one download: HTTP status, content type, elapsed milliseconds and body
 * bytes. The one-argument constructor is for failures and gives an empty type, zero duration and
 * null data.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.net;

public class NetResult {
    public int responseCode;
    public String contentType;
    public long duration;
    public byte[] data;

    public NetResult(int responseCode) {
        this(responseCode, "", 0, null);
    }

    public NetResult(int responseCode, String contentType, long duration, byte[] data) {
        this.responseCode = responseCode;
        this.contentType = contentType;
        this.duration = duration;
        this.data = data;
    }

    public boolean isSuccess() {
        // The same 200–299 range that both connectors treat as success.
        return responseCode >= 200 && responseCode < 300;
    }
}
