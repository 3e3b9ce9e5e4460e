/*
 * Tests the change-password screen against the core server through CoreTestSupport. Each test
 * first logs in driver D10001 with the current password. It then opens ModifyPasswordActivity,
 * fills the current, new and repeated password fields, and taps confirm. Results are checked on
 * the screen and against the password stored on the server. setUp creates the support and tearDown
 * stops it.
 */
package com.mivaro.sntransports.acticity.about;

import android.content.Intent;
import android.widget.EditText;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.acticity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Changing the password. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {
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
    public void changedPasswordIsStoredAndNeededAtTheNextLogin() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "D10001", "Abc12345");
        // Waiting for the next started activity makes sure the login finished before the password
        // screen opens.
        CoreTestSupport.nextStarted(login);

        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.before_pwd)).setText("Abc12345");
        ((EditText) modify.findViewById(R.id.new_pwd)).setText("Xyz98765");
        ((EditText) modify.findViewById(R.id.new_again_pwd)).setText("Xyz98765");
        modify.findViewById(R.id.sure_pwd).performClick();
        // A successful change sends the user back to LoginActivity.
        Intent back = CoreTestSupport.nextStarted(modify);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Reads the password straight from the server's user record, not from the app.
        assertEquals("Xyz98765", support.server.core().user("D10001").get("password").getAsString());

        LoginActivity oldPassword = CoreTestSupport.openLogin();
        CoreTestSupport.submit(oldPassword, "D10001", "Abc12345");
        // Waits until the latest dialog shows the error text for a wrong user name or password.
        CoreTestSupport.waitFor(() -> CoreTestSupport.latestDialogShows("用户名或密码错误"));
        // A refused login starts no activity.
        assertNull(org.robolectric.Shadows.shadowOf(oldPassword).getNextStartedActivity());

        LoginActivity newPassword = CoreTestSupport.openLogin();
        CoreTestSupport.submit(newPassword, "D10001", "Xyz98765");
        // The new password leads past login to DriverSurveyActivity.
        assertEquals(DriverSurveyActivity.class.getName(), CoreTestSupport.nextStarted(newPassword).getComponent().getClassName());
    }

    @Test
    public void aWrongCurrentPasswordKeepsTheOldOne() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "D10001", "Abc12345");
        CoreTestSupport.nextStarted(login);

        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.before_pwd)).setText("Nope12345");
        ((EditText) modify.findViewById(R.id.new_pwd)).setText("Xyz98765");
        ((EditText) modify.findViewById(R.id.new_again_pwd)).setText("Xyz98765");
        modify.findViewById(R.id.sure_pwd).performClick();
        // A refused change starts no activity, so there is nothing to wait for. The test sleeps
        // 500 ms to let the server answer, then idles the looper to deliver it.
        Thread.sleep(500);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertNull(org.robolectric.Shadows.shadowOf(modify).getNextStartedActivity());
        // The stored password is still the one used at login.
        assertEquals("Abc12345", support.server.core().user("D10001").get("password").getAsString());
    }
}
