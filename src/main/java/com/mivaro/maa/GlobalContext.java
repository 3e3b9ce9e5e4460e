/*
 * Holds the acceleration module's process-wide state in static fields: setContext stores the
 * context, the debug flag, the three fastest-route switches and the key in one call and clears the
 * pause flag, and the getters read them back. Before setContext runs, the getters return null or
 * false. Pause sets the flag again; paused is the only field marked volatile, so it is the one
 * value the code marks for reading across threads.
 */
package com.mivaro.maa;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

/**
 * The acceleration module's context and settings, and the URL factory its HTTPS route opens
 * connections with.
 */
public class GlobalContext {

    /**
     * One client backs this factory for the whole process.
     */
    public static final OkUrlFactory snMaaOkUrlFactory = new OkUrlFactory(new OkHttpClient());

    private static Context context;
    private static boolean debug;
    private static boolean dnsFastest;
    private static boolean httpFastest;
    private static boolean httpsFastest;
    private static String maaKey;
    private static volatile boolean paused;

    public static void setContext(Context paContext, boolean isDebug, boolean isDnsFastest,
                                  boolean isHttpFastest, boolean isHttpsFastest, String key) {
        context = paContext;
        debug = isDebug;
        dnsFastest = isDnsFastest;
        httpFastest = isHttpFastest;
        httpsFastest = isHttpsFastest;
        maaKey = key;
        paused = false;
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static boolean isDnsFastest() {
        return dnsFastest;
    }

    public static boolean isHttpFastest() {
        return httpFastest;
    }

    public static boolean isHttpsFastest() {
        return httpsFastest;
    }

    public static String getMaaKey() {
        return maaKey;
    }

    /**
     * The app went to the background.
     */
    public static void Pause() {
        paused = true;
    }

    public static boolean isPaused() {
        return paused;
    }
}
