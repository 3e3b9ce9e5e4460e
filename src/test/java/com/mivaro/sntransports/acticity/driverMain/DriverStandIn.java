package com.mivaro.sntransports.acticity.driverMain;

import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.utils.AppConstant;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.server.AppServer;
import standin.server.dtask.DriverTaskEndpoints;

/** The driver jobs' tests: the app's server stand-in (its driver task endpoints), and the logged-in driver D10001. */
public final class DriverStandIn {
    public static DriverTaskEndpoints endpoints;
    private static AppServer server;

    private DriverStandIn() {
    }

    public static void start() throws IOException {
        server = AppServer.startForApp();
        endpoints = (DriverTaskEndpoints) server.part(DriverTaskEndpoints.class.getName());
        // the driver as the login hands it over
        UserInfo driver = new Gson().fromJson(server.core().user("D10001"), UserInfo.class);
        AppConstant.getInstance().setUserInfo(driver);
        SNTransportApplication.getInstance().setmUser(driver);
        SNTransportApplication.getInstance().setLocation(118.7840, 32.0415);
    }

    public static void stop() {
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds
     * (requests answer on other threads).
     */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** Whether the stand-in stored a record in the collection whose field has the value. */
    public static boolean stored(String collection, String field, String value) {
        for (JsonElement e : endpoints.collection(collection)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && value.equals(v.getAsString())) {
                return true;
            }
        }
        return false;
    }
}
