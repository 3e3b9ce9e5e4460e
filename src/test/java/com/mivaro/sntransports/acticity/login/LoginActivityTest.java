/*
 * Tests the app from its first screen to the role's main screen: the splash handing over to login,
 * and the version check at start against a server seeded with a chosen appVersion. They also cover
 * password logins routed by user, error dialogs, a session pushed out by a second login, the
 * statistics SDK's record of the login call, the registration pickers and face enrolment after
 * login. Most tests use the server CoreTestSupport starts for each test; the version tests start
 * an extra one and point the app at it.
 */
package com.mivaro.sntransports.acticity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.carriage.DealerMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.OperationSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.announcement.bean.AnnouncementResult;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.acticity.register.AccountTestSupport;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.view.AgreementLayout;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.sensetime.liveness.silent.SilentLivenessTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.AppServer;
import standin.server.account.AccountEndpoints;
import standin.server.core.CoreEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting the app, logging in with a password, forced logout; the login call timed; registration's pickers from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private CoreTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new CoreTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    @Test
    public void launcherShowsTheSplashThenTheLoginScreen() {
        InitialActivity splash = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // Nothing is started before the clock moves. Advancing the main looper two seconds lets
        // the splash's delayed hand-over run, which starts the login screen and finishes the
        // splash.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A stand-in core server offering that version at the upgrade check, set as the app's server. */
    private static AppServer serverOffering(String appVersion) throws Exception {
        // Reads the seed from the directory in the standin.data.dir property, defaulting to
        // stubs/data. Only appVersion is changed, and the result is written to a temp file removed
        // when the JVM exits.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(
                new File(System.getProperty("standin.data.dir", "stubs/data"), "core.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        seed.addProperty("appVersion", appVersion);
        File data = File.createTempFile("core", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        // This server mounts only the core endpoints. Setting the server property makes the app
        // use it instead of the one started in setUp; tearDown clears that property again.
        AppServer server = new AppServer(new CoreEndpoints(data)).start();
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.baseUrl());
        return server;
    }

    /** The version check at start: a server offering an older version with fewer parts (1.0.3 against 1.0.3.24) offers no update, and the start goes on to the apps check. */
    @Test
    public void anOlderServerVersionWithFewerPartsLetsTheStartGoOn() throws Exception {
        AppServer older = serverOffering("1.0.3");
        try {
            LoginActivity login = CoreTestSupport.openLogin();
            String appsCheck = login.getString(R.string.apps_check_running);
            // Every shown dialog is searched, not only the top one, since the apps check appearing
            // at all shows that the version check let the start go on.
            CoreTestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                    .anyMatch(dialog -> CoreTestSupport.find(dialog.getWindow().getDecorView(), appsCheck) != null));
        } finally {
            older.stop();
        }
    }

    /** A newer version, once the user agrees, is downloaded into the app's own files (not the shared SD card) and handed to the installer through the FileProvider. */
    @Test
    public void aNewerVersionIsDownloadedIntoTheAppsOwnFilesAndHandedToTheInstaller() throws Exception {
        // External storage is reported as mounted, so the download landing in getFilesDir cannot
        // be put down to a missing SD card.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppServer newer = serverOffering("9.9.9");
        try {
            LoginActivity login = CoreTestSupport.openLogin();
            CoreTestSupport.waitFor(() -> CoreTestSupport.latestDialogShows("新版本号为:9.9.9"));
            CoreTestSupport.tapInLatestDialog("确定");
            Intent[] install = new Intent[1];
            // Other activities the login screen starts are passed over; only an ACTION_VIEW intent
            // is kept as the hand-off to the installer.
            CoreTestSupport.waitFor(() -> {
                Intent next = shadowOf(login).getNextStartedActivity();
                install[0] = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : install[0];
                return install[0] != null;
            });
            // The APK is found under the app's files directory by the last path part of the
            // content URI. The assertion expects the file's bytes to spell the download path, so
            // they show which URL was fetched.
            File apk = new File(login.getFilesDir(), new File(install[0].getData().getPath()).getName());
            assertEquals("content", install[0].getData().getScheme());
            assertEquals("/standin/download/sntransports-9.9.9.apk", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            newer.stop();
        }
    }

    @Test
    public void anXUserPicksTheDispatcherRoleByItsWordAfterLogin() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "X10001", "Abc12345");
        // Both role words must be in the top dialog before tapping, because the role choice
        // appears only after the login answer.
        CoreTestSupport.waitFor(() -> CoreTestSupport.latestDialogShows("司机") && CoreTestSupport.latestDialogShows("调度"));
        CoreTestSupport.tapInLatestDialog("调度");
        assertEquals(OperationSurveyActivity.class.getName(), CoreTestSupport.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void driverLoginReachesTheDriverMainScreen() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "D10001", "Abc12345");
        assertEquals(DriverSurveyActivity.class.getName(), CoreTestSupport.nextStarted(login).getComponent().getClassName());
        // Besides the route, the login must leave D10001 as the application's current user.
        assertEquals("D10001", SNTransportApplication.getInstance().getmUser().getUserId());
    }

    @Test
    public void dispatcherLoginReachesTheOperationMainScreen() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "A10001", "Abc12345");
        assertEquals(OperationSurveyActivity.class.getName(), CoreTestSupport.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void carrierLoginReachesTheDealerMainScreen() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "Y10001", "Abc12345");
        assertEquals(DealerMainActivity.class.getName(), CoreTestSupport.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "D10001", "Wrong999");
        CoreTestSupport.waitFor(() -> CoreTestSupport.latestDialogShows("用户名或密码错误"));
        // The server's error text is shown in a dialog, and the login screen neither starts
        // another screen nor finishes.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void aLoginThatCannotReachTheServerOnAPhoneWithoutWifiSaysSo() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        // a phone with mobile data only, and no Wi-Fi at all
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // The address is taken before stopping the server. Both the server property and
        // AppServer.MOBILE_PROPERTY are then set to it, so whichever of the two the app uses
        // without Wi-Fi, the request fails.
        String address = support.server.baseUrl();
        support.server.stop();
        // the app still points here, where nothing answers now
        System.setProperty(ServerConfig.SERVER_PROPERTY, address);
        System.setProperty(AppServer.MOBILE_PROPERTY, address);
        CoreTestSupport.submit(login, "D10001", "Abc12345");
        CoreTestSupport.waitFor(() -> CoreTestSupport.latestDialogShows("连接不上服务器"));
    }

    @Test
    public void aLoginOnAnotherDeviceForcesTheFirstSessionOut() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "D10001", "Abc12345");
        CoreTestSupport.nextStarted(login);
        // A second login for the same user, made straight against the core endpoints, replaces the
        // session the app holds.
        Map<String, String> elsewhere = new HashMap<>();
        elsewhere.put("userId", "D10001");
        elsewhere.put("password", com.mivaro.sntransports.utils.Encrypt.encrypt("Abc12345"));
        support.server.core().answer("user/login.action", elsewhere, null);

        // Any request now carries the displaced session. The callbacks do nothing because the test
        // only watches which screen the app starts in answer.
        new DataSource().getMessage(new IOKHttpCallBack<AnnouncementResult>() {
            @Override
            public void onSuccess(AnnouncementResult result) {
            }

            @Override
            public void onFailed(String result) {
            }
        });
        final Intent[] started = new Intent[1];
        // Each poll takes one started intent from the application, so intents for other screens
        // are passed over until LogoutNoticeActivity appears; its LOG_OUT extra must then be set.
        CoreTestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && LogoutNoticeActivity.class.getName().equals(started[0].getComponent().getClassName()));
        assertNotNull(started[0].getStringExtra("LOG_OUT"));
    }

    @Test
    public void theLoginCallIsTimedByTheStatisticsSdk() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "D10001", "Abc12345");
        CoreTestSupport.nextStarted(login);
        HttpInformationEntry[] timed = new HttpInformationEntry[1];
        CoreTestSupport.waitFor(() -> {
            // The statistics list is filled from the network threads, so it is read under its own
            // lock. Entries are matched on the full login URL, base plus URL_USER_LOGIN, and the
            // last match is kept.
            synchronized (SNInstrumentation.mHttpInfoList) {
                for (HttpInformationEntry entry : SNInstrumentation.mHttpInfoList) {
                    if ((support.server.baseUrl() + ServerConfig.URL_USER_LOGIN).equals(entry.getRequestHostUrl())) {
                        timed[0] = entry;
                    }
                }
            }
            return timed[0] != null;
        });
        // The status code is held as a string, and the recorded timing must not run backwards.
        assertEquals("200", timed[0].getStatusCode());
        assertTrue(timed[0].getEndTime() >= timed[0].getStartTime());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aNewUserPicksTheCarrierAndLogisticsCenterOnTheRegistrationForms() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        login.findViewById(R.id.tv_register).performClick();
        Activity register = CoreTestSupport.open(CoreTestSupport.nextStarted(login));
        AccountEndpoints account = (AccountEndpoints) support.server.part(AccountEndpoints.class.getName());
        EditText phone = register.findViewById(R.id.et_phone);
        phone.requestFocus();
        phone.setText("13900000009");
        // The register link opens the registration screen, whose code button sends a type 4 code
        // for the new phone; the test polls the account records until that code exists.
        register.findViewById(R.id.btn_countdown).performClick();
        CoreTestSupport.waitFor(() -> AccountTestSupport.codeSentTo(account, "13900000009", "4") != null);
        ((EditText) register.findViewById(R.id.et_code)).setText(AccountTestSupport.codeSentTo(account, "13900000009", "4"));
        ((EditText) register.findViewById(R.id.et_pwd)).setText("Abc12345");
        ((EditText) register.findViewById(R.id.et_pwd_confirm)).setText("Abc12345");
        ((AgreementLayout) register.findViewById(R.id.agree)).setChecked(true);
        // Submitting with the code, matching passwords and the agreement ticked leads to the role
        // choice.
        register.findViewById(R.id.btn_submit).performClick();
        Activity roles = CoreTestSupport.open(CoreTestSupport.nextStarted(register));

        roles.findViewById(R.id.cl_driver).performClick();
        // The intent is read without waiting, so the role screen is expected to start the form on
        // the click itself.
        Activity driver = CoreTestSupport.open(shadowOf(roles).getNextStartedActivity());
        // Each form picks a different carrier and centre by search text, and the assertions show
        // that each form fills its rows from its own picks. The role screen is still open, so it
        // is clicked again for the second form.
        AccountTestSupport.pick(driver, R.id.rl_carrier_name, "南京");
        AccountTestSupport.pick(driver, R.id.rl_logistics_center, "苏州");
        assertEquals("L1001南京速达物流", text(driver, R.id.tv_carrier_name));
        assertEquals("W002苏州物流中心", text(driver, R.id.et_logistics_center));

        roles.findViewById(R.id.cl_carrier).performClick();
        Activity carrier = CoreTestSupport.open(shadowOf(roles).getNextStartedActivity());
        AccountTestSupport.pick(carrier, R.id.rl_carrier_name, "苏州");
        AccountTestSupport.pick(carrier, R.id.rl_logistics_center, "南京");
        assertEquals("L1002苏州顺安运输", text(carrier, R.id.tv_carrier_name));
        assertEquals("W001南京物流中心", text(carrier, R.id.et_logistics_center));
    }

    /**
     * Face enrolment (login's FaceCollect, on the screen the login leads to; no screen of the app starts it yet):
     * the liveness check's face goes to the server for the logged-in driver, and the user is told and marked enrolled.
     */
    @Test
    public void faceEnrolmentPostsTheLiveFaceForTheLoggedInDriver() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "D10001", "Abc12345");
        // The driver main screen is built from the login's intent, so FaceCollect runs with a
        // logged-in driver's session and an activity to show its dialogs on.
        Activity home = Robolectric.buildActivity(DriverSurveyActivity.class, CoreTestSupport.nextStarted(login)).setup().get();
        // The liveness SDK's licence and model must be installed before the check can run.
        SilentLivenessTest.installLicenseAndModel();
        final List<String> results = new ArrayList<>();
        new FaceCollect(home).gotoFaceCollect(new FaceCollect.AuthCallBack() {
            public void showWaitingDlg(boolean isShow) { }
            public void authResult(boolean isOk) { results.add("enrolled:" + isOk); }
        });

        // Feeds one prepared face frame through the check. The same bytes, Base64 encoded with
        // DEFAULT flags, are what the server must hold as faceBase.
        SilentLivenessTest.runCheck(home, SilentLivenessTest.faceFrame());
        CoreTestSupport.waitFor(() -> CoreTestSupport.latestDialogShows("人脸识别，开通成功！"));
        CoreTestSupport.tapInLatestDialog("确认");
        // authResult must have been called exactly once, with true, by the time the success dialog
        // has been confirmed.
        assertEquals("[enrolled:true]", results.toString());
        // Enrolment is recorded both on the phone, as isFaceCollected in userInfo, and on the
        // server, as authenticationFlag.
        assertEquals("1", home.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("isFaceCollected", ""));
        JsonObject user = support.server.core().user("D10001");
        assertEquals(Base64.encodeToString(SilentLivenessTest.faceFrame(), Base64.DEFAULT), user.get("faceBase").getAsString());
        assertEquals("1", user.get("authenticationFlag").getAsString());
    }
}
