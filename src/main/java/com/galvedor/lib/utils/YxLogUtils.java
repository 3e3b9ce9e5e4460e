/*
 * Sends messages at four levels to android.util.Log with each tag prefixed by "GalveDor-", so tag
 * "Push" logs as "GalveDor-Push"; one static flag, on from the start, silences all four levels at
 * once for every caller.
 */
package com.galvedor.lib.utils;

import android.util.Log;

/**
 * The push SDK's log, shown only while the config's showLog is on.
 */
public class YxLogUtils {

    private static final String PREFIX = "GalveDor-";
    private static boolean showLog = true;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            // String.valueOf turns a null message into the text "null" before it reaches Log.
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            Log.i(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (showLog) {
            Log.w(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (showLog) {
            Log.e(PREFIX + tag, String.valueOf(msg));
        }
    }
}
