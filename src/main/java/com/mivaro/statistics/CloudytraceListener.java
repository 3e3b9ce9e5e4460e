package com.mivaro.statistics;

/**
 * Told when the statistics server's settings arrive: the custom-log sampling rule (a JSON rule,
 * "" for none) and whether log files and urgent logs are sampled. resultCode 0 means the settings
 * were applied.
 */
public interface CloudytraceListener {
    void getCustomSamplineRule(int resultCode, String customSampling, boolean isLogSampling, boolean isUrgentLogSampling);
}
