package com.mivaro.sntransports.acticity.driverMain;


import com.google.gson.JsonElement;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.utils.AppConstant;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;
import standin.server.dhome.DriverHomeEndpoints;

/**
 * Test side of the driver-home jobs: the server stand-in on 127.0.0.1 as the app runs it (its
 * driver-home endpoints checked), the app pointed at it, a logged-in driver (D10001) at a device
 * position, and waiting for answers on the main looper.
 */
final class DriverHomeTestSupport {
    final DriverHomeEndpoints server;
    private final AppServer app;

    DriverHomeTestSupport() throws Exception {
        app = AppServer.startForApp();
        server = (DriverHomeEndpoints) app.part(DriverHomeEndpoints.class.getName());
        System.setProperty("map.location.latitude", "32.0603");
        System.setProperty("map.location.longitude", "118.7969");
        UserInfo user = new UserInfo();
        user.setUserId("D10001");
        user.setUserName("张师傅");
        user.setUserType("D");
        user.setStationCode("W001");
        user.setTaskSwitch("0");
        SNTransportApplication.getInstance().setmUser(user);
        SNTransportApplication.getInstance().setLocation(118.7969, 32.0603);
        AppConstant.getInstance().setUserInfo(user);
    }

    void stop() {
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        System.clearProperty("map.location.latitude");
        System.clearProperty("map.location.longitude");
        app.stop();
    }

    /**
     * Runs the main looper until the condition holds (answers come back from OkHttp's threads); the
     * looper's clock moves on 50 ms each round, so delayed steps run too.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    /** The field of the stored record whose key field has the key, or null. */
    String stored(String collection, String keyField, String key, String field) {
        synchronized (server) {
            for (JsonElement e : server.state().getAsJsonArray(collection)) {
                JsonElement k = e.getAsJsonObject().get(keyField);
                JsonElement v = e.getAsJsonObject().get(field);
                if (k != null && key.equals(k.getAsString())) {
                    return v == null ? null : v.getAsString();
                }
            }
        }
        return null;
    }
}
