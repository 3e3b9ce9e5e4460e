/*
 * Volley error that carries the login message type and the response headers. The headers map is
 * kept as the given reference.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.VolleyError;

import java.util.Map;

/**
 * 响应头带 passport.login.flag 时的未登录错误。messageType 1：仅需重新登录；2：带 errorCode 和 snapshotId。
 */
public class NotLoginError extends VolleyError {

    public final int messageType;
    public final Map<String, String> headers;

    public NotLoginError(int messageType, Map<String, String> headers) {
        super("not login");
        this.messageType = messageType;
        this.headers = headers;
    }
}
