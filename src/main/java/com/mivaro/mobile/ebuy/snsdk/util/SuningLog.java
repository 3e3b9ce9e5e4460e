/*
 * Wraps android.util.Log at four levels (d, i, w, e), each with overloads for message only, tag
 * plus message, tag plus throwable, and tag plus message plus throwable. Every overload checks the
 * shared logEnabled flag at call time, so changing the flag affects all later calls.
 */
package com.mivaro.mobile.ebuy.snsdk.util;

import android.util.Log;

/**
 * 日志工具：tag 可以是字符串或调用对象（取其类名）。logEnabled 为 false 时不输出。
 */
public class SuningLog {

    private static final String DEFAULT_TAG = "SuningLog";

    /**
     * Public and mutable, and read on every log call; setLogEnabled and direct assignment have the
     * same effect.
     */
    public static boolean logEnabled = true;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * A null tag becomes "SuningLog" and a String is used as it is; any other object gives its
     * class's simple name, so passing this from an activity tags the log with that activity's
     * class name.
     */
    private static String tagOf(Object tag) {
        if (tag == null) {
            return DEFAULT_TAG;
        }
        if (tag instanceof String) {
            return (String) tag;
        }
        return tag.getClass().getSimpleName();
    }

    /**
     * The message-only overloads log under DEFAULT_TAG by delegating to the tag overload, so they
     * respect logEnabled the same way.
     */
    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(Object tag, String msg) {
        if (logEnabled) {
            // String.valueOf turns a null message into the text "null", so Log always receives a
            // non-null message.
            Log.d(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void d(Object tag, Throwable tr) {
        if (logEnabled) {
            // The throwable-only overloads log an empty message with the throwable's stack trace.
            Log.d(tagOf(tag), "", tr);
        }
    }

    public static void d(Object tag, String msg, Throwable tr) {
        if (logEnabled) {
            Log.d(tagOf(tag), String.valueOf(msg), tr);
        }
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(Object tag, String msg) {
        if (logEnabled) {
            Log.i(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void i(Object tag, Throwable tr) {
        if (logEnabled) {
            Log.i(tagOf(tag), "", tr);
        }
    }

    public static void i(Object tag, String msg, Throwable tr) {
        if (logEnabled) {
            Log.i(tagOf(tag), String.valueOf(msg), tr);
        }
    }

    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    public static void w(Object tag, String msg) {
        if (logEnabled) {
            Log.w(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void w(Object tag, Throwable tr) {
        if (logEnabled) {
            Log.w(tagOf(tag), "", tr);
        }
    }

    public static void w(Object tag, String msg, Throwable tr) {
        if (logEnabled) {
            Log.w(tagOf(tag), String.valueOf(msg), tr);
        }
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(Object tag, String msg) {
        if (logEnabled) {
            Log.e(tagOf(tag), String.valueOf(msg));
        }
    }

    public static void e(Object tag, Throwable tr) {
        if (logEnabled) {
            Log.e(tagOf(tag), "", tr);
        }
    }

    public static void e(Object tag, String msg, Throwable tr) {
        if (logEnabled) {
            Log.e(tagOf(tag), String.valueOf(msg), tr);
        }
    }
}
