package com.mivaro.sntransports.acticity.driverMain;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.acticity.login.LoginActivity;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.utils.AppConstant;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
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

    /** The server stops answering, as when the network is gone; the app still points at it. */
    public static void offline() {
        String address = server.baseUrl();
        server.stop();
        System.setProperty(ServerConfig.SERVER_PROPERTY, address);
    }

    /** The device's position (longitude, latitude) for the app. */
    public static void at(double longitude, double latitude) {
        SNTransportApplication.getInstance().setLocation(longitude, latitude);
    }

    /** A field of the shipment's station as the stand-in keeps it (status "1": arrived, "2": left). */
    public static String station(String transportNo, String stationCode, String field) {
        synchronized (endpoints) {
            return DriverTaskEndpoints.station(endpoints.shipment(transportNo), stationCode).get(field).getAsString();
        }
    }

    /**
     * Runs the main looper, its clock keeping pace with real time, until the condition holds
     * (requests answer on other threads).
     */
    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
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

    /** Logs D10001 in on the login screen and opens the driver's main screen it leads to, closing the notice it shows. */
    public static DriverSurveyActivity login() throws InterruptedException {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "D10001", "Abc12345");
        DriverSurveyActivity main = Robolectric.buildActivity(DriverSurveyActivity.class, CoreTestSupport.nextStarted(login)).setup().get();
        CoreTestSupport.closeNotice();
        return main;
    }

    private static Intent nextIntent(Activity from) {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The class of the screen the activity starts next, once it does. */
    public static String nextScreen(Activity from) {
        return nextIntent(from).getComponent().getClassName();
    }

    /** The screen the activity starts next, once it does, opened with the intent it was given. */
    public static <T extends Activity> T next(Activity from) {
        Intent next = nextIntent(from);
        try {
            @SuppressWarnings("unchecked")
            T opened = (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            return opened;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the task tab of the driver's main screen and taps the row of the shipment; the screen it leads to. */
    public static <T extends Activity> T openTask(DriverSurveyActivity main, String transportNo) {
        main.findViewById(R.id.feedback_on_route_frame).performClick();
        int[] row = {-1};
        await(() -> {
            PullToRefreshListView list = main.findViewById(R.id.pr_complain_list);
            ListView tasks = list == null ? null : list.getRefreshableView();
            for (int i = 0; tasks != null && tasks.getAdapter() != null && i < tasks.getAdapter().getCount(); i++) {
                Object task = tasks.getAdapter().getItem(i);
                row[0] = task instanceof TaskDetailsBean && transportNo.equals(((TaskDetailsBean) task).getTransportNo()) ? i : row[0];
            }
            return row[0] >= 0;
        });
        ((PullToRefreshListView) main.findViewById(R.id.pr_complain_list)).getRefreshableView().performItemClick(null, row[0], 0);
        return next(main);
    }

    /** Taps the take-photo view; the camera (a device) hands back a picture at the path it was given. */
    public static void takePhoto(Activity screen, int takePhotoId) throws IOException {
        screen.findViewById(takePhotoId).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).getNextStartedActivity(); // the camera is listed among the started screens too
        File photo = new File(camera.intent.getStringExtra("PATH"));
        photo.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // the photo is in once the screen's loading dialog has closed; a screen that previews it has opened the preview
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(screen).getNextStartedActivity();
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
