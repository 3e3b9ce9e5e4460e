/*
 * A hook run before a request is performed, given the request and its additional headers so it can
 * change them.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.Request;

import java.util.Map;

/**
 * 请求发出前的监听（可修改附加 header）。
 */
public interface SuningRequestListener {

    void onPrePerformRequest(Request<?> request, Map<String, String> additionalHeaders);
}
