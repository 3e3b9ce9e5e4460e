package com.mivaro.sntransports.acticity.dispatchMain;

import com.mivaro.sntransports.acticity.login.CoreTestSupport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.utils.AppConstant;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowLooper;

import standin.server.AppServer;
import standin.server.disp.DispatcherEndpoints;

/**
 * Test side of the dispatcher jobs: the server stand-in on 127.0.0.1 as the app runs it (its dispatcher
 * endpoints checked), the app pointed at it, a logged-in dispatcher, and waiting for answers on the main looper.
 */
public final class DispatcherTestSupport {
    public final DispatcherEndpoints server;
    private final AppServer app;

    public DispatcherTestSupport() throws Exception {
        app = AppServer.startForApp();
        server = (DispatcherEndpoints) app.part(DispatcherEndpoints.class.getName());
        UserInfo user = new UserInfo();
        user.setUserId("A10001");
        user.setUserName("王站长");
        user.setUserType("A");
        user.setStationCode("W001");
        user.setStationName("南京雨花配送中心");
        SNTransportApplication.getInstance().setmUser(user);
        AppConstant.getInstance().setUserInfo(user);
    }

    public void stop() {
        System.clearProperty(ServerConfig.SERVER_PROPERTY);
        app.stop();
    }

    /** The server stops answering, as when the network is gone; the app still points at it. */
    public void offline() {
        String address = app.baseUrl();
        app.stop();
        System.setProperty(ServerConfig.SERVER_PROPERTY, address);
    }

    /** Runs the main looper until the condition holds (answers come back from OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs what is due and moves the clock on, so delayed posts (pull-to-refresh starts) run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** True once a record of the collection has the field with the value. */
    public boolean stored(String collection, String field, String value) {
        JsonArray records = server.collection(collection);
        for (JsonElement e : records) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && value.equals(v.getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The value of field in the record whose keyField is key ("" when there is none). */
    public String value(String collection, String keyField, String key, String field) {
        for (JsonElement e : server.collection(collection)) {
            JsonElement k = e.getAsJsonObject().get(keyField);
            JsonElement v = e.getAsJsonObject().get(field);
            if (k != null && key.equals(k.getAsString())) {
                return v == null || v.isJsonNull() ? "" : v.getAsString();
            }
        }
        return "";
    }

    /** Taps the view showing text inside the dialog on top. */
    public static void tapInLatestDialog(String text) {
        CoreTestSupport.tapInLatestDialog(text);
    }

    /** Taps the view showing text inside root. */
    public static void tap(View root, String text) {
        View target = CoreTestSupport.find(root, text);
        if (target == null) {
            throw new AssertionError("no \"" + text + "\" shown");
        }
        target.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a photo from the album as the photo dialog offers it: taps 从手机相册选择 and hands a fresh picture back to the screen; returns that picture. */
    public static File pickAlbumPhoto(Activity screen) throws Exception {
        tapInLatestDialog("从手机相册选择");
        Intent album = shadowOf(screen).getNextStartedActivity();
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return photo;
    }
}
