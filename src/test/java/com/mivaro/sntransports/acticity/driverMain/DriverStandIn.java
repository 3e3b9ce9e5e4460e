package com.mivaro.sntransports.acticity.driverMain;

import static org.junit.Assert.fail;

import com.google.gson.JsonElement;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.utils.AppConstant;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import standin.server.dtask.DriverTaskEndpoints;

/** The driver jobs' tests: the server stand-in with the driver task endpoints, and the logged-in driver D10001. */
public final class DriverStandIn {
    public static DriverTaskEndpoints endpoints;
    private static HttpServer server;

    private DriverStandIn() {
    }

    public static void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        endpoints = new DriverTaskEndpoints();
        endpoints.mount(server, "/");
        server.start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        UserInfo driver = new UserInfo();
        driver.setUserId("D10001");
        driver.setUserName("张师傅");
        driver.setUserType("D");
        driver.setStationCode("W001");
        AppConstant.getInstance().setUserInfo(driver);
        SNTransportApplication.getInstance().setmUser(driver);
        SNTransportApplication.getInstance().setLocation(118.7840, 32.0415);
    }

    public static void stop() {
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        server.stop(0);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out");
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
