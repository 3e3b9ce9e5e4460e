/*
 * Mutable record of a web view load failure, with request and response details kept as strings. It
 * turns itself into an org.json object by way of Gson, and its inherited ExceptionEntry fields
 * carry the host, error code and network-check results.
 */
package com.mivaro.statistics.beans;

/**
 * Statistics record bean; serialised by the uploader.
 */
public class WebViewErrorBean extends ExceptionEntry {
    private String contentLength;
    private String contextName;
    private String deviceKey;
    private String errorCode;
    private String errorDetail;
    private String errorMessage;
    private String errorType;
    private String mimeType;
    private String requestHeaders;
    private String requestMethod;
    private String resourceType;
    private String resourceUrl;
    private String responseHeaders;
    private String statusCode;
    private String time;
    /**
     * url and resourceUrl are separate fields; the caller decides which address goes in each.
     */
    private String url;
    private String webViewId;

    public String getContentLength() {
        return contentLength;
    }

    public void setContentLength(String contentLength) {
        this.contentLength = contentLength;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(String requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getResponseHeaders() {
        return responseHeaders;
    }

    public void setResponseHeaders(String responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getWebViewId() {
        return webViewId;
    }

    public void setWebViewId(String webViewId) {
        this.webViewId = webViewId;
    }

    public org.json.JSONObject toJson() {
        try {
            // Gson writes each non-null field, inherited ExceptionEntry fields included, under its
            // Java field name, and by default it leaves null fields out. The JSON text is then
            // parsed into a JSONObject, so keys follow the field names, such as webViewId and
            // requestHeaders.
            return new org.json.JSONObject(new com.google.gson.Gson().toJson(this));
        } catch (org.json.JSONException e) {
            // A parse failure gives an empty object instead of passing the exception to the
            // caller.
            return new org.json.JSONObject();
        }
    }

}
