package com.mivaro.mobile.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.concurrent.Callable;

import standin.server.mobile.MobileEndpoints;

/** Starts the mobile server stand-in for a test and points the library's hosts at it. */
public final class MobileServer {

    private MobileServer() {
    }

    public static MobileEndpoints start() throws Exception {
        MobileEndpoints server = new MobileEndpoints().start();
        System.setProperty(SuningUrl.SERVER_PROPERTY, server.baseUrl());
        SuningUrl.M_SUNING_COM = SuningUrl.host("https://m.mivaro.com/");
        return server;
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
