/*
 * Runs the registration, role selection, carrier and driver forms, the camera crop screen and the
 * truck screens under Robolectric. Each test gets a fresh server and a logged-in driver D10001
 * from AccountTestSupport. Tests press views, hand screen results back with receiveResult, and
 * poll with waitFor because server replies come back on other threads. Where clicks post UI work,
 * the main looper is idled before the next step. Server-side effects are read back through
 * support, either as sent SMS codes or as records found by field value in a named collection.
 */
package com.mivaro.sntransports.acticity.register;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.waitFor;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.nextStarted;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.tapInLatestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.register.data.LoginInfoBean;
import com.mivaro.sntransports.acticity.register.dispatcher.RegistCarrierDispatcherActivity;
import com.mivaro.sntransports.acticity.register.driver.AddTruckActivity;
import com.mivaro.sntransports.acticity.register.driver.BindNewTruckActivity;
import com.mivaro.sntransports.acticity.register.driver.MyTruckActivity;
import com.mivaro.sntransports.acticity.register.driver.RegistDriverActivity;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.view.AgreementLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Registration and truck jobs against the account endpoints of the server
 * stand-in, and the ID-card crop of CameraCropActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * Made new in setUp and stopped in tearDown, so SMS codes and records from one test never
     * reach the next.
     */
    private AccountTestSupport support;

    @Before
    public void setUp() throws Exception {
        // Starts the server, points the app at it and sets the logged-in driver on both the
        // application and AppConstant before any activity is built.
        support = new AccountTestSupport();
    }

    @After
    public void tearDown() {
        // Clears the server property as well as stopping the server, so a later test cannot reach
        // a server that is gone.
        support.stop();
    }

    /**
     * A RecyclerView creates view holders only during a layout pass, so without the measure and
     * layout at a 1080 by 1920 size findViewHolderForAdapterPosition would return null here.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds the intent that RoleSelectActivity receives after the phone check, carrying the phone
     * and password as a LoginInfoBean under KEY_REGISTER_INFO.
     */
    private static Intent roleIntent() {
        LoginInfoBean info = new LoginInfoBean();
        info.setPhone("13900000009");
        info.setPwd("Abc12345");
        return new Intent().putExtra(RegisterMainActivity.KEY_REGISTER_INFO, info);
    }

    @Test
    public void a6APhoneCheckedBySmsCodeGoesOnToTheDriverForm() throws Exception {
        RegisterMainActivity register = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
        EditText phone = register.findViewById(R.id.et_phone);
        phone.requestFocus();
        phone.setText("13900000009");
        register.findViewById(R.id.btn_countdown).performClick();
        // The SMS code is created on the server side after a network round trip, so the test polls
        // for it by phone and the type "4" before typing it in.
        waitFor(() -> support.codeSentTo("13900000009", "4") != null);

        ((EditText) register.findViewById(R.id.et_code)).setText(support.codeSentTo("13900000009", "4"));
        ((EditText) register.findViewById(R.id.et_pwd)).setText("Abc12345");
        ((EditText) register.findViewById(R.id.et_pwd_confirm)).setText("Abc12345");
        ((AgreementLayout) register.findViewById(R.id.agree)).setChecked(true);
        register.findViewById(R.id.btn_submit).performClick();
        // Submit finishes asynchronously; peek waits without taking the intent, so the following
        // get still returns it.
        waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent roles = shadowOf(register).getNextStartedActivity();
        assertEquals(RoleSelectActivity.class.getName(), roles.getComponent().getClassName());

        Activity select = Robolectric.buildActivity(RoleSelectActivity.class, roles).setup().get();
        select.findViewById(R.id.cl_driver).performClick();
        assertEquals(RegistDriverActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a6ATwelveDigitPhoneIsRefusedInsteadOfGettingASmsCode() {
        RegisterMainActivity register = Robolectric.buildActivity(RegisterMainActivity.class).setup().get();
        EditText phone = register.findViewById(R.id.et_phone);
        phone.requestFocus();
        phone.setText("13900000009");
        // Appending "1" to the 11-digit number gives 12 digits. The countdown button stays
        // enabled, so the refusal has to show up in tv_registed_phone when it is clicked and not
        // by disabling the button.
        phone.append("1");
        assertTrue(register.findViewById(R.id.btn_countdown).isEnabled());
        register.findViewById(R.id.btn_countdown).performClick();

        TextView notice = register.findViewById(R.id.tv_registed_phone);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertTrue(notice.getText().toString().contains("请输入合法手机号码"));
    }

    @Test
    public void a7TheCarrierDispatcherRoleOpensItsForm() {
        Activity select = Robolectric.buildActivity(RoleSelectActivity.class, roleIntent()).setup().get();
        select.findViewById(R.id.cl_carrier).performClick();
        Intent next = shadowOf(select).getNextStartedActivity();
        assertEquals(RegistCarrierDispatcherActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(RegistCarrierDispatcherActivity.class, next).setup();
    }

    @Test
    public void a7TextTypedInTheCarrierPickerIsNotSearchedOnceThePickerIsLeft() throws Exception {
        Activity select = Robolectric.buildActivity(RoleSelectActivity.class, roleIntent()).setup().get();
        select.findViewById(R.id.cl_carrier).performClick();
        Activity form = Robolectric.buildActivity(RegistCarrierDispatcherActivity.class, nextStarted(select)).setup().get();
        form.findViewById(R.id.rl_carrier_name).performClick();
        Activity picker = Robolectric.buildActivity(RegistSearchActivity.class, nextStarted(form)).setup().get();
        ((EditText) picker.findViewById(R.id.et_search_content)).setText("南京");
        // Leaves the picker with text typed in the box but no search action sent.
        picker.findViewById(R.id.sub_back_title).performClick();

        // Moves the main looper clock on one second so any delayed work from the typed text runs
        // before the checks. A DialogConnectionNew among the shown dialogs is taken as a sign that
        // a search started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(picker.isFinishing());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof DialogConnectionNew);
        }
    }

    @Test
    public void a7ThePictureOfAnEarlierRegistrationIsLeftToTheImageLoaderWhenTheFormCloses() throws Exception {
        UserInfo earlier = new UserInfo();
        // The photo URL points at the local server, so the image loader really downloads it.
        earlier.setIdentityPhotoUrl1(System.getProperty(ServerConfig.SERVER_PROPERTY) + "image/truck.png");
        // The earlier user info rides along on the role intent, and the test expects it to reach
        // the carrier form started from the role screen.
        Activity select = Robolectric.buildActivity(RoleSelectActivity.class, roleIntent().putExtra("REGIST_USER_INFO", earlier)).setup().get();
        select.findViewById(R.id.cl_carrier).performClick();
        ActivityController<RegistCarrierDispatcherActivity> form = Robolectric.buildActivity(RegistCarrierDispatcherActivity.class, nextStarted(select)).setup();
        ImageView front = form.get().findViewById(R.id.iv_id_front);
        // The drawable is a LayerDrawable once loading has finished; its layer 0 holds the
        // downloaded bitmap.
        waitFor(() -> front.getDrawable() instanceof LayerDrawable);
        Bitmap shown = ((BitmapDrawable) ((LayerDrawable) front.getDrawable()).getDrawable(0)).getBitmap();

        // After a full teardown of the form, that bitmap must not have been recycled by the form
        // itself.
        form.pause().stop().destroy();
        assertFalse(shown.isRecycled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void a6AnUnreadableCameraPhotoOnTheDriverFormEndsTheLoadingWithANotice() throws Exception {
        Activity select = Robolectric.buildActivity(RoleSelectActivity.class, roleIntent()).setup().get();
        select.findViewById(R.id.cl_driver).performClick();
        Activity form = Robolectric.buildActivity(RegistDriverActivity.class, nextStarted(select)).setup().get();
        form.findViewById(R.id.rl_driver_license_front).performClick();
        // Chooses the camera option in the dialog the license row opens.
        tapInLatestDialog("拍照");
        shadowOf(form).receiveResult(nextStarted(form), Activity.RESULT_OK, null); // the camera wrote no file

        // The notice text is a toast, so the test waits for it; afterwards no DialogConnectionNew
        // may still be showing.
        waitFor(() -> "照片不存在".equals(ShadowToast.getTextOfLatestToast()));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof DialogConnectionNew && shown.isShowing());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cameraCropCutsTheIdCardShapeOutOfThePhoto() throws Exception {
        // Writes a plain 1000 by 1000 JPEG into the cache directory as the camera photo the crop
        // screen starts from.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "id.jpg");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            jpeg.writeTo(out);
        }
        Activity form = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts the crop screen from a bare activity with request code 1 for the front of the ID
        // card; the started intent is then used to build the crop screen.
        CameraCropActivity.launcherActivity(form, 1, CameraCropActivity.TYPE_ID_FRONT, photo.getPath());
        CameraCropActivity crop = Robolectric.buildActivity(CameraCropActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();

        crop.findViewById(R.id.btn_take_photo).performClick();
        // The take-photo button starts another activity, and its OK result with no data is handed
        // straight back to the crop screen.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, null);

        Bitmap card;
        // The crop overwrites the same file, so it is read again. A width of 1000 and a height of
        // 631 means only the height was cut.
        try (FileInputStream in = new FileInputStream(photo)) {
            card = BitmapFactory.decodeStream(in);
        }
        assertEquals(1000, card.getWidth());
        assertEquals(631, card.getHeight());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
    }

    @Test
    public void d33MyTrucksAreListedAndATruckCanBeAdded() throws Exception {
        MyTruckActivity trucks = Robolectric.buildActivity(MyTruckActivity.class).setup().get();
        RecyclerView list = trucks.findViewById(R.id.rlv_add_truck);
        // Waits for the one truck that the server returns for this driver.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        trucks.findViewById(R.id.app_ll_add_truck).performClick();
        assertEquals(AddTruckActivity.class.getName(), shadowOf(trucks).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void d34ATruckGroupIsSaved() throws Exception {
        BindNewTruckActivity bind = Robolectric.buildActivity(BindNewTruckActivity.class).setup().get();
        bind.findViewById(R.id.tv_truck).performClick();
        // Each click posts UI work, so the looper is idled before the next view is touched.
        ShadowLooper.idleMainLooper();
        RecyclerView trucks = bind.findViewById(R.id.rv_truck);
        waitFor(() -> trucks.getAdapter() != null && ((BaseQuickAdapter) trucks.getAdapter()).getData().size() == 1);
        row(trucks, 0).performClick();
        ShadowLooper.idleMainLooper();
        bind.findViewById(R.id.tv_type).performClick();
        ShadowLooper.idleMainLooper();
        bind.findViewById(R.id.tv_type1).performClick();
        ShadowLooper.idleMainLooper();
        bind.findViewById(R.id.btn_bind).performClick();

        // The saved group is looked up by the plate number. A second lookup checks its ztenoType
        // of "0". Either the screen is closing or the group is stored under the logged-in driver's
        // ID D10001.
        waitFor(() -> support.record("carGroups", "zvehtab", "苏A12345") != null);
        assertNotNull(support.record("carGroups", "ztenoType", "0"));
        assertTrue(bind.isFinishing() || support.record("carGroups", "ztmdno", "D10001") != null);
    }
}
