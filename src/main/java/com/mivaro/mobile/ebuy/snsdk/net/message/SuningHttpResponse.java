/*
 * Adds to a standard HTTP response a record of the headers that were actually sent with the
 * request.
 */
package com.mivaro.mobile.ebuy.snsdk.net.message;

import org.apache.http.StatusLine;
import org.apache.http.message.BasicHttpResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * HTTP 响应，另带实际发出的请求头。
 */
public class SuningHttpResponse extends BasicHttpResponse {

    /**
     * Filled through putRequestHeader. A repeated name replaces the earlier value.
     */
    private final Map<String, String> requestHeaders = new HashMap<String, String>();

    public SuningHttpResponse(StatusLine statusLine) {
        super(statusLine);
    }

    public void putRequestHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    /**
     * Returns the live map itself, so changes made by callers show up here.
     */
    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }
}
