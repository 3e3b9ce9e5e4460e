/*
 * Drives account flows that start on the login screen, against the AppServer that CoreTestSupport
 * starts in setUp and stops in tearDown. Each test types into real views, then follows the app by
 * taking the intent the current activity started and building that activity. SMS codes are read
 * straight from the account endpoints' stored records. Server answers arrive off the main thread,
 * so each step that depends on one polls through waitFor.
 */
package com.mivaro.sntransports.acticity.login;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.latestDialogShows;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.nextStarted;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.openLogin;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.submit;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.tapInLatestDialog;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.register.RegisterMainActivity;
import com.mivaro.sntransports.acticity.register.RoleSelectActivity;
import com.mivaro.sntransports.acticity.register.driver.RegistDriverActivity;
import com.mivaro.sntransports.view.AgreementLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.account.AccountEndpoints;

/**
 * Account jobs run from the login screen against the stand-in as AppServer.startForApp mounts it: a
 * new device's SMS code, the ID number on the face consent, and a rejected driver
 * registration corrected and resubmitted.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountFromLoginTest {
    private CoreTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new CoreTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /**
     * Fails with both class names when the flow takes a different turn, rather than later on a
     * missing view; setup() takes the activity through create, start and resume.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private AccountEndpoints account() {
        return (AccountEndpoints) support.server.part(AccountEndpoints.class.getName());
    }

    /** The last SMS code the stand-in sent to the phone for the purpose (type). */
    private String codeSentTo(String phone, String type) {
        // Returns the code of the first record, in iteration order, that matches both the phone
        // (stored as userId) and the type. It returns null while none has been sent, which is what
        // the waitFor calls poll on.
        for (JsonElement e : account().collection("smsCodes")) {
            JsonObject sms = e.getAsJsonObject();
            if (phone.equals(sms.get("userId").getAsString()) && type.equals(sms.get("type").getAsString())) {
                return sms.get("code").getAsString();
            }
        }
        return null;
    }

    @Test
    public void a2ALoginFromANewDeviceGoesOnWithTheCodeSentToThePhone() throws Exception {
        // D10002 logs in from a device the server has not verified, so login leads to the code
        // screen. The type 2 code recorded for 13800000006 is typed in, and the driver main screen
        // must follow.
        LoginActivity login = openLogin();
        submit(login, "D10002", "Abc12345");
        VerificationCodeActivity verify = start(VerificationCodeActivity.class, nextStarted(login));
        // The code is sent after the screen opens, so the test waits for the record to exist
        // before reading it again to type it.
        waitFor(() -> codeSentTo("13800000006", "2") != null);
        ((EditText) verify.findViewById(R.id.et_code)).setText(codeSentTo("13800000006", "2"));
        verify.findViewById(R.id.btn_goon).performClick();
        assertEquals(DriverSurveyActivity.class.getName(), nextStarted(verify).getComponent().getClassName());
    }

    @Test
    public void a5TheFaceConsentShowsTheMaskedIdNumberOfTheUser() throws Exception {
        LoginActivity login = openLogin();
        submit(login, "D10001", "Abc12345");
        // Waiting for the login to start its next screen means the login has completed before the
        // consent screen is built; that intent itself is not used.
        nextStarted(login);
        FaceAuthorizeActivity consent = Robolectric.buildActivity(FaceAuthorizeActivity.class).setup().get(); // nothing opens it
        TextView id = consent.findViewById(R.id.tv_id_num);
        // The ID number arrives after a server answer, so the view is polled until it has text.
        // The expected value keeps the first four and last three characters and masks the rest.
        waitFor(() -> id.getText().length() > 0);
        assertEquals("3201***********234", id.getText().toString());
    }

    /** Picks a picture from the album for the picture row of the registration form. */
    private static void pickPicture(RegistDriverActivity form, int row, File picture) throws Exception {
        // The album entry in the row's dialog makes the form start a picker. That intent is
        // answered with RESULT_OK and the file's URI, as a picker would return it.
        form.findViewById(row).performClick();
        tapInLatestDialog("从相册选择");
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void a6ARejectedRegistrationIsCorrectedAndResubmittedWithItsCarrierCentreAndPictures() throws Exception {
        LoginActivity login = openLogin();
        // This phone's registration is held as rejected, so login shows a dialog instead of a main
        // screen. Its edit button opens the driver form refilled with the stored carrier.
        submit(login, "13900000001", "Abc12345");
        waitFor(() -> latestDialogShows("资料审核未通过"));
        tapInLatestDialog("去修改");
        RegistDriverActivity form = start(RegistDriverActivity.class, nextStarted(login));
        assertEquals("L1001南京速达物流", ((TextView) form.findViewById(R.id.tv_carrier_name)).getText().toString());
        // A blank 320 by 200 JPEG gives the form a real image to decode. With no card in it, the
        // test expects the toast asking for the ID details to be typed by hand.
        File picture = File.createTempFile("card", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pickPicture(form, R.id.rl_id_front, picture);
        waitFor(() -> "未能识别身份证信息，请手动填写".equals(ShadowToast.getTextOfLatestToast()));
        for (int row : new int[]{R.id.rl_id_back, R.id.rl_driver_license_front, R.id.rl_driver_license_back}) {
            pickPicture(form, row, picture);
        }
        // The submit button becomes enabled only asynchronously after all four pictures are in, so
        // it is awaited before the click.
        waitFor(() -> form.findViewById(R.id.btn_create_transport_id).isEnabled());
        form.findViewById(R.id.btn_create_transport_id).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        // The resubmission from the login screen comes back with the stored registration.
        LoginActivity again = start(LoginActivity.class, nextStarted(form));
        again.findViewById(R.id.tv_register).performClick();
        RegisterMainActivity register = start(RegisterMainActivity.class, nextStarted(again));
        EditText phone = register.findViewById(R.id.et_phone);
        phone.requestFocus();
        phone.setText("13900000001");
        // The same phone is registered again: the code button shows the already-registered notice.
        // The type 4 code is then read right after that notice, without a wait of its own.
        register.findViewById(R.id.btn_countdown).performClick();
        TextView notice = register.findViewById(R.id.tv_registed_phone);
        waitFor(() -> notice.getText().toString().contains("当前手机号已被注册"));
        ((EditText) register.findViewById(R.id.et_code)).setText(codeSentTo("13900000001", "4"));
        ((EditText) register.findViewById(R.id.et_id)).setText("320102199203034567");
        ((EditText) register.findViewById(R.id.et_pwd)).setText("Abc12345");
        ((EditText) register.findViewById(R.id.et_pwd_confirm)).setText("Abc12345");
        ((AgreementLayout) register.findViewById(R.id.agree)).setChecked(true);
        register.findViewById(R.id.btn_submit).performClick();
        RoleSelectActivity roles = start(RoleSelectActivity.class, nextStarted(register));
        roles.findViewById(R.id.cl_driver).performClick();
        RegistDriverActivity resubmit = start(RegistDriverActivity.class, nextStarted(roles));
        assertEquals("L1001南京速达物流", ((TextView) resubmit.findViewById(R.id.tv_carrier_name)).getText().toString());
        assertEquals("W001南京物流中心", ((TextView) resubmit.findViewById(R.id.et_logistics_center)).getText().toString());
        // The picture hints disappear only once the stored pictures have loaded after the screen
        // opens, so both are polled rather than asserted once.
        waitFor(() -> resubmit.findViewById(R.id.tv_id_front_text).getVisibility() == View.GONE
                && resubmit.findViewById(R.id.tv_driver_license_back_text).getVisibility() == View.GONE);
    }
}
