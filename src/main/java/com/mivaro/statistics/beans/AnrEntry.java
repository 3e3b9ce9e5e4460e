/*
 * Mutable pair of strings, content and time; both start null and are stored without checks.
 */
package com.mivaro.statistics.beans;

/**
 * Statistics record bean; serialised by the uploader.
 */
public class AnrEntry {
    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
