package com.mivaro.mobile.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.concurrent.Callable;

import standin.server.AppServer;
import standin.server.mobile.MobileEndpoints;

/**
 * Starts the server stand-in for a test as the app runs it (AppServer.startForApp, with the mobile and
 * address parts) and points the library's hosts at it.
 */
public final class MobileServer {
    private static AppServer app;

    private MobileServer() {
    }

    public static AppServer startApp() throws Exception {
        app = AppServer.startForApp();
        SuningUrl.M_SUNING_COM = SuningUrl.host("https://m.mivaro.com/");
        return app;
    }

    /** The mobile part of the started stand-in. */
    public static MobileEndpoints start() throws Exception {
        return (MobileEndpoints) startApp().part(MobileEndpoints.class.getName());
    }

    public static String baseUrl() {
        return app.baseUrl();
    }

    public static void stop() {
        app.stop();
    }

    /** Runs the main looper until the condition holds (at most 30 s). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
