package com.mivaro.sntransports.acticity.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.google.gson.JsonObject;

import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.carriage.DealerMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.OperationSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.announcement.bean.AnnouncementResult;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.sensetime.liveness.silent.SilentLivenessTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1: start the app, log in with a password, forced logout. */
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
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void driverLoginReachesTheDriverMainScreen() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "D10001", "Abc12345");
        assertEquals(DriverSurveyActivity.class.getName(), CoreTestSupport.nextStarted(login).getComponent().getClassName());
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
        assertNull(shadowOf(login).getNextStartedActivity());
        assertTrue(!login.isFinishing());
    }

    @Test
    public void aLoginOnAnotherDeviceForcesTheFirstSessionOut() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "D10001", "Abc12345");
        CoreTestSupport.nextStarted(login);
        Map<String, String> elsewhere = new HashMap<>();
        elsewhere.put("userId", "D10001");
        elsewhere.put("password", com.mivaro.sntransports.utils.Encrypt.encrypt("Abc12345"));
        support.server.core().answer("user/login.action", elsewhere, null);

        new DataSource().getMessage(new IOKHttpCallBack<AnnouncementResult>() {
            @Override
            public void onSuccess(AnnouncementResult result) {
            }

            @Override
            public void onFailed(String result) {
            }
        });
        final Intent[] started = new Intent[1];
        CoreTestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && LogoutNoticeActivity.class.getName().equals(started[0].getComponent().getClassName()));
        assertNotNull(started[0].getStringExtra("LOG_OUT"));
    }

    /**
     * Face enrolment (login's FaceCollect, on the screen the login leads to; no screen of the app starts it yet):
     * the liveness check's face goes to the server for the logged-in driver, and the user is told and marked enrolled.
     */
    @Test
    public void faceEnrolmentPostsTheLiveFaceForTheLoggedInDriver() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "D10001", "Abc12345");
        Activity home = Robolectric.buildActivity(DriverSurveyActivity.class, CoreTestSupport.nextStarted(login)).setup().get();
        SilentLivenessTest.installLicenseAndModel();
        final List<String> results = new ArrayList<>();
        new FaceCollect(home).gotoFaceCollect(new FaceCollect.AuthCallBack() {
            public void showWaitingDlg(boolean isShow) { }
            public void authResult(boolean isOk) { results.add("enrolled:" + isOk); }
        });

        SilentLivenessTest.runCheck(home, SilentLivenessTest.faceFrame());
        CoreTestSupport.waitFor(() -> CoreTestSupport.latestDialogShows("人脸识别，开通成功！"));
        CoreTestSupport.tapInLatestDialog("确认");
        assertEquals("[enrolled:true]", results.toString());
        assertEquals("1", home.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("isFaceCollected", ""));
        JsonObject user = support.server.core().user("D10001");
        assertEquals(Base64.encodeToString(SilentLivenessTest.faceFrame(), Base64.DEFAULT), user.get("faceBase").getAsString());
        assertEquals("1", user.get("authenticationFlag").getAsString());
    }
}
