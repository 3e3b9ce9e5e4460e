package com.mivaro.sntransports.acticity.register;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.utils.AppConstant;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.account.AccountEndpoints;
import standin.server.core.CoreEndpoints;

/**
 * Test side of the account jobs: the account and core endpoints of the server stand-in on 127.0.0.1, the app
 * pointed at them, a logged-in driver (user type D), and waiting for answers.
 */
public final class AccountTestSupport {
    public final AccountEndpoints server;
    public final CoreEndpoints core;
    private final HttpServer http;

    public AccountTestSupport() throws Exception {
        core = new CoreEndpoints();
        server = new AccountEndpoints(core);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        core.mount(http, "/");
        server.mount(http, "/");
        http.start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        UserInfo user = new UserInfo();
        user.setUserId("D10001");
        user.setUserName("张师傅");
        user.setUserType("D");
        user.setLifnr("L1001");
        user.setLifnrName("南京速达物流");
        user.setPhone("13800000001");
        user.setToken("t-D10001");
        SNTransportApplication.getInstance().setmUser(user);
        AppConstant.getInstance().setUserInfo(user);
    }

    public void stop() {
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        http.stop(0);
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

    /** Runs the main looper until the condition holds (answers come back from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Taps the view showing the text inside the latest dialog. */
    public static void tapInLatestDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View target = find(dialog.getWindow().getDecorView(), text);
        if (target == null) {
            throw new AssertionError("no \"" + text + "\" in the dialog");
        }
        target.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
