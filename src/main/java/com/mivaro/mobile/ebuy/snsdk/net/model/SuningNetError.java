/*
 * Failure of a network task. It records one of the ERROR_ type codes, the HTTP status (0 when
 * none) and the message, and it can wrap a Volley error as its cause.
 */
package com.mivaro.mobile.ebuy.snsdk.net.model;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * 网络任务的错误：错误类型、HTTP 状态码和信息。
 */
public class SuningNetError extends Exception {

    /**
     * Values of errorType. BasicNetResult copies them into its errorCode.
     */
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_NO_CONNECTION = 1;
    public static final int ERROR_TIMEOUT = 2;
    public static final int ERROR_NETWORK = 3;
    public static final int ERROR_SERVER = 4;
    public static final int ERROR_PARSE = 5;
    public static final int ERROR_AUTH_FAILURE = 6;
    public static final int ERROR_NOT_LOGIN = 7;
    public static final int ERROR_REQUEST_NULL = 8;

    /**
     * Both fields are public and mutable. statusCode stays 0 unless the four-argument constructor
     * sets it.
     */
    public int errorType;
    public int statusCode;

    /**
     * Leaves statusCode at 0 and the cause unset.
     */
    public SuningNetError(int errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public SuningNetError(int errorType, int statusCode, String message, Throwable cause) {
        super(message, cause);
        this.errorType = errorType;
        this.statusCode = statusCode;
    }

    /** Maps a Volley error onto its type; the status code comes from the response when there is one. */
    public static SuningNetError from(VolleyError error) {
        // Order matters here. NoConnectionError is a subclass of NetworkError in Volley, so it
        // must be tested first, or every no-connection error would be typed ERROR_NETWORK. A null
        // error matches no branch and gets ERROR_UNKNOWN.
        int type;
        if (error instanceof NotLoginError) {
            type = ERROR_NOT_LOGIN;
        } else if (error instanceof TimeoutError) {
            type = ERROR_TIMEOUT;
        } else if (error instanceof NoConnectionError) {
            type = ERROR_NO_CONNECTION;
        } else if (error instanceof AuthFailureError) {
            type = ERROR_AUTH_FAILURE;
        } else if (error instanceof ServerError) {
            type = ERROR_SERVER;
        } else if (error instanceof NetworkError) {
            type = ERROR_NETWORK;
        } else if (error instanceof ParseError) {
            type = ERROR_PARSE;
        } else {
            type = ERROR_UNKNOWN;
        }
        // With a null error or no network response the status is 0. For example, a 503 ServerError
        // gives type 4 and status 503.
        int statusCode = error != null && error.networkResponse != null ? error.networkResponse.statusCode : 0;
        String message = error == null ? null : error.getMessage();
        return new SuningNetError(type, statusCode, message, error);
    }
}
