package com.mivaro.statistics.beans;

import org.json.JSONObject;

/**
 * The device and app facts sent with every batch.
 */
public class SysDataBean {
    private final JSONObject values = new JSONObject();

    public SysDataBean put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (Exception ignored) {
            // only a null key fails, and callers pass fixed keys
        }
        return this;
    }

    public String toJsonString() {
        return values.toString();
    }
}
