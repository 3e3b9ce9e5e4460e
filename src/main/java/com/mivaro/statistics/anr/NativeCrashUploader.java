package com.mivaro.statistics.anr;

import android.content.Context;

/**
 * Sends the native crash dumps still waiting (from the crash directory) to the environment host.
 */
public class NativeCrashUploader {

    public static int uploadNativeCrashData(String deviceKey, Context context, String host) {
        return NativeCrashReporter.uploadCrashFiles("", context, host, deviceKey);
    }
}
