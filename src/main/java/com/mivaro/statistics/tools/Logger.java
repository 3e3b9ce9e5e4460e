/*
 * Routes all SDK logging to android.util.Log under one tag, with many alias methods funnelling
 * into a few core calls. The volatile enabled flag gates debug, verbose, info and debugException
 * at call time, so switching it on any thread takes effect for the next message, while warn and
 * every error path log regardless of it.
 */
package com.mivaro.statistics.tools;

import android.util.Log;

/**
 * The statistics SDK's log. Debug output shows only while enabled (debug mode); errors always
 * show.
 */
public class Logger {

    private static final String TAG = "Cloudytrace";

    /**
     * Read on each gated call rather than cached, so it can be flipped at runtime.
     */
    public static volatile boolean enabled = false;
    public static volatile boolean logEnable = false;

    public static void debug(String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text null, so Log never receives a null
            // string.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void logDebug(String msg) {
        debug(msg);
    }

    public static void verbose(String msg) {
        if (enabled) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void logVerbose(String msg) {
        verbose(msg);
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable throwable) {
        // The throwable's stack trace is appended to the message by Log.e.
        Log.e(TAG, String.valueOf(msg), throwable);
    }

    public static void logError(String msg, Throwable throwable) {
        error(msg, throwable);
    }

    public static void exception(String msg) {
        error(msg);
    }

    public static void logException(Throwable throwable) {
        // Uses a fixed message, so only the throwable's own text and stack trace tell such entries
        // apart.
        Log.e(TAG, "exception", throwable);
    }

    public static void printException(Throwable throwable) {
        logException(throwable);
    }

    public static void printException(String msg, Throwable throwable) {
        error(msg, throwable);
    }

    public static void printStackTrace(Throwable throwable) {
        logException(throwable);
    }

    public static void debugException(String msg, Throwable throwable) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg), throwable);
        }
    }

    /** Short names kept by the callers: b logs an error with its cause, c a warning, e an error, f debug. */
    public static void b(String msg, Throwable throwable) {
        error(msg, throwable);
    }

    public static void c(String msg) {
        warn(msg);
    }

    public static void e(String msg) {
        error(msg);
    }

    public static void f(String msg) {
        debug(msg);
    }
}
