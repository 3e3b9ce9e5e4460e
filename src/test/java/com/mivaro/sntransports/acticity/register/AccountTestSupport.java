package com.mivaro.sntransports.acticity.register;


import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.utils.AppConstant;

import standin.server.AppServer;
import standin.server.account.AccountEndpoints;
import standin.server.core.CoreEndpoints;

import static org.robolectric.Shadows.shadowOf;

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

    /**
     * Taps the form's picker row, searches the keyword in RegistSearchActivity, taps the first result
     * and hands it back to the form.
     */
    public static void pick(Activity form, int row, String keyword) throws InterruptedException {
        form.findViewById(row).performClick();
        Intent picker = CoreTestSupport.nextStarted(form);
        Activity search = CoreTestSupport.open(picker);
        EditText text = search.findViewById(R.id.et_search_content);
        text.setText(keyword);
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.lv_data);
        CoreTestSupport.waitFor(() -> results.getAdapter().getCount() > 0);
        results.performItemClick(null, 0, 0);
        shadowOf(form).receiveResult(picker, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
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
        return codeSentTo(server, phone, type);
    }

    /** The last SMS code the account endpoints sent to the phone for the purpose (type). */
    public static String codeSentTo(AccountEndpoints server, String phone, String type) {
        for (JsonElement e : server.collection("smsCodes")) {
            JsonObject sms = e.getAsJsonObject();
            if (phone.equals(sms.get("userId").getAsString()) && type.equals(sms.get("type").getAsString())) {
                return sms.get("code").getAsString();
            }
        }
        return null;
    }
}
