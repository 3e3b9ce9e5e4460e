/*
 * Forwards to android.util.Log at info, debug or error level only while isDebug is set;
 * String.valueOf logs a null message as the text null.
 */
package com.mivaro.sntransports.utils;

import android.util.Log;

/**
 * Short log helper.
 */
public class L {
    /**
     * Public and mutable, so any code can switch all three levels off at once.
     */
    public static boolean isDebug = true;

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
