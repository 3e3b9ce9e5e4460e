/*
 * Volley network response extended with the request headers that were sent and millisecond
 * timestamps for the network and parse phases. Instances are built from an existing response or
 * from raw parts. SuningRequest later stamps the parse times through setParseTimeMs or the
 * three-argument constructor.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.NetworkResponse;

import java.util.HashMap;
import java.util.Map;

public class SuningNetResponse extends NetworkResponse {
    public Map<String, String> requestHeaders;
    public long networkStartTime;
    public long networkFinishTime;
    public long parseStartTime;
    public long parseFinishTime;

    public SuningNetResponse(NetworkResponse response) {
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
    }

    /**
     * Placeholder response with status -1, an empty body, an empty header map and network time -1.
     */
    public SuningNetResponse() {
        super(-1, new byte[]{}, new HashMap<String, String>(), false, -1);
    }

    public SuningNetResponse(NetworkResponse other, long parseStartTime, long parseFinishTime) {
        super(other.statusCode, other.data, other.headers, other.notModified, other.networkTimeMs);
        this.parseStartTime = parseStartTime;
        this.parseFinishTime = parseFinishTime;
    }

    public SuningNetResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified,
                             Map<String, String> requestHeaders, long networkStartTime, long networkFinishTime) {
        // Network time is derived from the two timestamps, e.g. start 1000 and finish 1250 give
        // 250 ms.
        super(statusCode, data, headers, notModified, networkFinishTime - networkStartTime);
        this.requestHeaders = requestHeaders;
        this.networkStartTime = networkStartTime;
        this.networkFinishTime = networkFinishTime;
    }

    public void setParseTimeMs(long parseStartTime, long parseFinishTime) {
        this.parseStartTime = parseStartTime;
        this.parseFinishTime = parseFinishTime;
    }
}
