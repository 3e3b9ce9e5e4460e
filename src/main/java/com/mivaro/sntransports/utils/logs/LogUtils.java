/*
 * Forwards app log messages to android.util.Log at four levels and drops every message while
 * isDebug is false. A null msg is passed on as the text "null".
 */
package com.mivaro.sntransports.utils.logs;

import android.util.Log;

/**
 * Log output of the app, switched off with isDebug.
 */
public class LogUtils {
    /**
     * Public and mutable, and read on every call, so setting it to false at any moment silences
     * all four methods from then on.
     */
    public static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
