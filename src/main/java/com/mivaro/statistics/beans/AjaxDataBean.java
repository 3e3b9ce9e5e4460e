/*
 * Plain string holder with the same page fields as PageDataBean plus a status code. Each field
 * starts null and nothing validates what is set.
 */
package com.mivaro.statistics.beans;

/**
 * Statistics record bean; serialised by the uploader.
 */
public class AjaxDataBean {
    private String pageUrl;
    private String time;
    /**
     * Timing data is opaque text, stored exactly as given and never parsed here.
     */
    private String timingData;
    private String webviewId;
    private String webviewKey;
    /**
     * The status code is kept as text, so any string is accepted, including an empty one or one
     * that is not a number.
     */
    private String statusCode;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimingData() {
        return timingData;
    }

    public void setTimingData(String timingData) {
        this.timingData = timingData;
    }

    public String getWebviewId() {
        return webviewId;
    }

    public void setWebviewId(String webviewId) {
        this.webviewId = webviewId;
    }

    public String getWebviewKey() {
        return webviewKey;
    }

    public void setWebviewKey(String webviewKey) {
        this.webviewKey = webviewKey;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

}
