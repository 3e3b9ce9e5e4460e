/*
 * Times one instrumented call. The start stamp is taken when the object is built, markEnd or
 * finish sets the end, and getDuration subtracts the two; parameter and extra maps are carried
 * along.
 */
package com.mivaro.statistics.beans;

import java.util.HashMap;
import java.util.Map;

/**
 * The duration of one instrumented code call (JSON parse, bitmap decode, SQLite operation).
 */
public class CodePerfInfo {

    public enum BeanType {
        JSON, BITMAP, SQLITE
    }

    private final BeanType type;
    private final String className;
    private final String method;
    /**
     * Both maps are returned live, so callers fill them in place.
     */
    private final Map<String, String> params = new HashMap<>();
    private final Map<String, String> extras = new HashMap<>();
    /**
     * Timing starts at construction, so the object must be built just before the call it measures.
     */
    private final long startTime = System.currentTimeMillis();
    private long endTime;

    public CodePerfInfo(BeanType type, String className, String method) {
        this.type = type;
        this.className = className;
        this.method = method;
    }

    public BeanType getType() {
        return type;
    }

    public String getClassName() {
        return className;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void markEnd() {
        endTime = System.currentTimeMillis();
    }

    /**
     * Keeps an end already set by markEnd, and stamps the current time only if none was recorded.
     */
    public void finish() {
        if (endTime == 0) {
            markEnd();
        }
    }

    /**
     * Example: start 5000 and end 5120 give 120. Before an end is set, endTime is 0 and the result
     * is a large negative number.
     */
    public long getDuration() {
        return endTime - startTime;
    }
}
