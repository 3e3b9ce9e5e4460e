/*
 * Extends the log record with HTTP request details, which are merged into the base map for
 * serialisation. The nested Filter adds a request-time threshold read from the sampling rule JSON,
 * so only HTTP logs slower than that threshold pass.
 */
package com.mivaro.service.ebuy.service.statistics.custom;

import java.util.Map;

import org.json.JSONObject;

public class CustomHttpLog extends CustomLog {

    public static class Filter extends CustomLog.Filter {

        public final long requestTime;

        public Filter(JSONObject object, String appVersion) {
            super(object, appVersion);
            // When the rule has no requestTime, the threshold defaults to 3000.
            requestTime = object.optLong("requestTime", 3000L);
        }

        @Override
        public boolean filter(CustomLog log) {
            // The base check rejects only null. Then, with a threshold of 3000, a log of 3500
            // passes and one of exactly 3000 does not, because the comparison is strict.
            if (!super.filter(log)) {
                return false;
            }
            if (log instanceof CustomHttpLog) {
                return ((CustomHttpLog)log).requestTime > requestTime;
            }
            // Any log that is not a CustomHttpLog is rejected, even though it passed the base
            // check.
            return false;
        }
    }

    private static final String KEY_HTTP_URL = "httpUrl";

    private static final String KEY_REQUEST_TIME = "requestTime";

    private static final String KEY_RESPONSE_CODE = "responseCode";

    private static final String KEY_RES_DATA_SIZE = "resDataSize";

    private static final String KEY_JSON_PARSE_TIME = "jsonParseTime";

    private static final String KEY_COOKIE = "cookie";

    private static final String KEY_PROTOCOL = "protocol";

    private String httpUrl;

    private long requestTime;

    private int responseCode;

    private long resDataSize;

    private long jsonParseTime;

    private String cookie;

    private String protocol;

    /**
     * Overrides the TYPE_UNKNOWN set by the base constructor, so every instance reports TYPE_HTTP.
     */
    public CustomHttpLog() {
        setLogType(CustomLog.TYPE_HTTP);
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResDataSize(long resDataSize) {
        this.resDataSize = resDataSize;
    }

    public void setJsonParseTime(long jsonParseTime) {
        this.jsonParseTime = jsonParseTime;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    @Override
    public Map<String, Object> getLogMap() {
        // Starts from the base map and adds seven HTTP keys. Null strings are stored as null
        // values here but are dropped later by putOpt in getLogJSONString.
        Map<String, Object> logMap = super.getLogMap();
        logMap.put(KEY_HTTP_URL, httpUrl);
        logMap.put(KEY_REQUEST_TIME, requestTime);
        logMap.put(KEY_RESPONSE_CODE, responseCode);
        logMap.put(KEY_RES_DATA_SIZE, resDataSize);
        logMap.put(KEY_JSON_PARSE_TIME, jsonParseTime);
        logMap.put(KEY_COOKIE, cookie);
        logMap.put(KEY_PROTOCOL, protocol);
        return logMap;
    }

}
