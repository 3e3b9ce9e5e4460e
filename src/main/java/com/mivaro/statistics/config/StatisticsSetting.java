package com.mivaro.statistics.config;

import org.json.JSONObject;

/**
 * The settings with the crash part: crash modes 1 and 2 collect crashes, 0 does not.
 */
public class StatisticsSetting extends com.mivaro.statistics.setting.StatisticsSetting {
    private int crashMode = 1;

    public int getCrashMode() { return crashMode; }
    public void setCrashMode(int crashMode) { this.crashMode = crashMode; }

    @Override
    public void update(JSONObject json) {
        super.update(json);
        if (json != null) {
            crashMode = json.optInt("crashMode", crashMode);
        }
    }
}
