package com.mivaro.sntransports.acticity.register;


import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.utils.AppConstant;

import standin.server.AppServer;
import standin.server.account.AccountEndpoints;
import standin.server.core.CoreEndpoints;

/**
 * Test side of the account jobs: the server stand-in on 127.0.0.1 as the app runs it (its account and
 * core endpoints checked), the app pointed at it, a logged-in driver (user type D), and waiting for answers.
 */
public final class AccountTestSupport {
    public final AccountEndpoints server;
    public final CoreEndpoints core;
    private final AppServer app;

    public AccountTestSupport() throws Exception {
        app = AppServer.startForApp();
        core = app.core();
        server = (AccountEndpoints) app.part(AccountEndpoints.class.getName());
        UserInfo user = new UserInfo();
        user.setUserId("D10001");
        user.setUserName("张师傅");
        user.setUserType("D");
        user.setLifnr("L1001");
        user.setLifnrName("南京速达物流");
        user.setPhone("13800000001");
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

    /** The last SMS code the stand-in sent to the phone for the purpose (type). */
    public String codeSentTo(String phone, String type) {
        for (JsonElement e : server.collection("smsCodes")) {
            JsonObject sms = e.getAsJsonObject();
            if (phone.equals(sms.get("userId").getAsString()) && type.equals(sms.get("type").getAsString())) {
                return sms.get("code").getAsString();
            }
        }
        return null;
    }
}
