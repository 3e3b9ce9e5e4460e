package com.mivaro.maa.log;

import android.util.Log;

/**
 * Debug log of the MAA library.
 */
public final class AppLogger {

    private AppLogger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
