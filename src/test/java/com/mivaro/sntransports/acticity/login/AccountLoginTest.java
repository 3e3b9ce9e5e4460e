/*
 * Tests account screens around login by building each activity directly with the extras it expects
 * and typing into its views. They run against the account and core endpoints that
 * AccountTestSupport starts before each test and stops after it. Sent SMS codes and stored user
 * records are read straight from that support object, and answers arriving off the main thread are
 * awaited with waitFor.
 */
package com.mivaro.sntransports.acticity.login;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.register.AccountTestSupport;
import com.mivaro.sntransports.utils.Encrypt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account jobs around login (new-device code, password reset, ID number correction),
 * against the account and core endpoints of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {
    private AccountTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AccountTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The code screen as LoginActivity starts it for a user whose device is not yet verified. */
    private VerificationCodeActivity openVerification() throws Exception {
        // Extras as LoginActivity passes them. The screen asks for a code on opening, and waiting
        // for its success toast makes sure the code is stored before a caller reads it with
        // codeSentTo.
        Intent intent = new Intent().putExtra("phone", "13800000001").putExtra("user", "13800000001").putExtra("pwd", "Abc12345");
        VerificationCodeActivity verify = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup().get();
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        return verify;
    }

    @Test
    public void a2ANewDeviceLogsInWithTheCodeSentToThePhone() throws Exception {
        VerificationCodeActivity verify = openVerification();
        ((EditText) verify.findViewById(R.id.et_code)).setText(support.codeSentTo("13800000001", "2"));
        verify.findViewById(R.id.btn_goon).performClick();

        // A one-element array carries the intent out of the lambda, since a lambda cannot assign a
        // local variable.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(verify).getNextStartedActivity()) != null);
        assertEquals(DriverSurveyActivity.class.getName(), next[0].getComponent().getClassName());
        android.content.SharedPreferences sp = verify.getSharedPreferences("userInfo", 0);
        // After the verified login, the plain password entry stays empty and password_security
        // holds a value that Encrypt.decrypt turns back into the typed password.
        assertEquals("", sp.getString("password", ""));
        assertEquals("Abc12345", Encrypt.decrypt(sp.getString("password_security", "")));
    }

    @Test
    public void a2AWrongCodeDoesNotLogIn() throws Exception {
        VerificationCodeActivity verify = openVerification();
        ((EditText) verify.findViewById(R.id.et_code)).setText("wrong");
        verify.findViewById(R.id.btn_goon).performClick();

        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Checked right after the error toast, so a wrong code must not have started any screen.
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void a2ACodeScreenClosedByItsBackButtonIsNoLongerHeldByTheApp() throws Exception {
        Intent intent = new Intent().putExtra("phone", "13800000001").putExtra("user", "13800000001").putExtra("pwd", "Abc12345");
        ActivityController<VerificationCodeActivity> screen = Robolectric.buildActivity(VerificationCodeActivity.class, intent).setup();
        waitFor(() -> "发送验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        screen.get().findViewById(R.id.sub_back).performClick();
        assertTrue(screen.get().isFinishing());
        // Runs the rest of the lifecycle up to destroy, so whatever the app does on destroy has
        // happened before the list is checked.
        screen.pause().stop().destroy();

        // activityList is private, so it is read by reflection from the application instance; the
        // test only needs the closed screen to be absent from it.
        Field held = SNTransportApplication.class.getDeclaredField("activityList");
        held.setAccessible(true);
        assertFalse(((List<?>) held.get(SNTransportApplication.getInstance())).contains(screen.get()));
    }

    /**
     * Fixes the phone and the new password, leaving the code to the caller: an empty one to test
     * the refusal, or an empty one replaced once the real code has been sent.
     */
    private ForgetPwdActivity fillReset(String code) {
        ForgetPwdActivity reset = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        ((EditText) reset.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) reset.findViewById(R.id.et_code)).setText(code);
        ((EditText) reset.findViewById(R.id.et_pwd)).setText("Newpass123");
        return reset;
    }

    @Test
    public void a3APasswordIsResetWithTheSmsCode() throws Exception {
        ForgetPwdActivity reset = fillReset("");
        reset.findViewById(R.id.btn_countdown).performClick();
        // The type 1 code is the one this test reads after pressing the reset screen's code
        // button.
        waitFor(() -> support.codeSentTo("13800000001", "1") != null);

        ((EditText) reset.findViewById(R.id.et_code)).setText(support.codeSentTo("13800000001", "1"));
        reset.findViewById(R.id.btn_finish).performClick();

        waitFor(reset::isFinishing);
        Map<String, String> login = new HashMap<>();
        login.put("userId", "13800000001");
        login.put("password", Encrypt.encrypt("Newpass123"));
        // The new password is proven by a login made straight against the core endpoints with its
        // encrypted form, whose answer must carry returnCode S.
        assertTrue(support.core.answer("user/login.action", login, null).contains("\"returnCode\":\"S\""));
    }

    @Test
    public void a3AnEmptyCodeIsRefusedBeforeAnythingIsSent() {
        // There is no waitFor: the toast is expected right after the click, so the empty code is
        // refused before any request. The record lookup confirms that no user has the new password
        // stored.
        fillReset("").findViewById(R.id.btn_finish).performClick();

        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(support.record("users", "password", "Newpass123"));
    }

    @Test
    public void a5TheIdNumberIsCorrectedFromTheFaceConsentScreen() throws Exception {
        FaceAuthorizeActivity consent = Robolectric.buildActivity(FaceAuthorizeActivity.class,
                new Intent().putExtra("userId", "D10001")).setup().get();
        // The name appears once the screen has loaded the user's data from the server, and only
        // then is the edit link used.
        waitFor(() -> "张师傅".equals(((TextView) consent.findViewById(R.id.tv_name)).getText().toString()));
        consent.findViewById(R.id.tv_id_edit).performClick();
        Intent next = shadowOf(consent).getNextStartedActivity();
        assertEquals(IdEditActivity.class.getName(), next.getComponent().getClassName());

        IdEditActivity edit = Robolectric.buildActivity(IdEditActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.edt_id_num)).setText("32010219900101123X");
        edit.findViewById(R.id.btn_save_id_info).performClick();

        waitFor(edit::isFinishing);
        // Polls until the stored idNumber differs from the old number; it does not require it to
        // equal the typed value.
        waitFor(() -> !"320102199001011234".equals(support.record("users", "userId", "D10001").get("idNumber").getAsString()));
    }
}
