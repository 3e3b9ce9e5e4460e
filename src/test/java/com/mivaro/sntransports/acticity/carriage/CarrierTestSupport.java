package com.mivaro.sntransports.acticity.carriage;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.utils.AppConstant;


import standin.server.AppServer;
import standin.server.carrier.CarrierEndpoints;

/**
 * Test side of the carrier jobs: the server stand-in on 127.0.0.1 as the app runs it (its carrier
 * endpoints checked), the app pointed at it, a logged-in carrier dispatcher (user type Y), and waiting for answers.
 */
public final class CarrierTestSupport {
    public final CarrierEndpoints server;
    private final AppServer app;

    public CarrierTestSupport() throws Exception {
        app = AppServer.startForApp();
        server = (CarrierEndpoints) app.part(CarrierEndpoints.class.getName());
        UserInfo user = new UserInfo();
        user.setUserId("Y10001");
        user.setUserName("李调度");
        user.setUserType("Y");
        user.setLifnr("L1001");
        user.setLifnrName("南京速达物流");
        SNTransportApplication.getInstance().setmUser(user);
        AppConstant.getInstance().setUserInfo(user);
    }

    public void stop() {
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        app.stop();
    }

    /** The stored record of the collection whose field has the value, or null. */
    public JsonObject record(String collection, String field, String value) {
        for (JsonElement e : server.collection(collection)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && value.equals(v.getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
