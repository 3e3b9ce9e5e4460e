package com.mivaro.sntransports.acticity.carriage;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.nextStarted;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.tapInLatestDialog;
import static com.mivaro.sntransports.acticity.dispatchMain.DispatcherTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealAwaitDetailsActivity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealMainActivity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealSubmitActivity;
import com.mivaro.sntransports.acticity.carriage.work.transportsearch.TransportPlanSearchActivity;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.acticity.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.carrier.CarrierEndpoints;

/**
 * Carrier jobs run from the login of Y10001 against the stand-in as AppServer.startForApp mounts it:
 * a bid (C2), an appeal with its photo (C8) and the transport plans (C10).
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierFromLoginTest {
    private CoreTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new CoreTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static DealerMainActivity logIn() throws Exception {
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, "Y10001", "Abc12345");
        return Robolectric.buildActivity(DealerMainActivity.class, nextStarted(login)).setup().get();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private JsonObject stored(String collection, String field, String value) {
        for (JsonElement e : ((CarrierEndpoints) support.server.part(CarrierEndpoints.class.getName())).collection(collection)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    @Test
    public void c2AnOfferIsStoredForTheCarrierOfTheUser() throws Exception {
        RecyclerView pool = logIn().findViewById(R.id.rv_data);
        waitFor(() -> rows(pool) == 2);
        pool.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pool.layout(0, 0, 1080, 1920);
        pool.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_offer).performClick();
        tapInLatestDialog("同意");
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) offer.findViewById(R.id.message)).setText("1800");
        offer.findViewById(R.id.dialog_ok).performClick();

        waitFor(() -> stored("bids", "offerPrice", "1800") != null);
        assertEquals("L1001", stored("bids", "offerPrice", "1800").get("lifnr").getAsString());
    }

    @Test
    public void c8AnAppealWithItsPhotoIsSubmittedAndTheScreenCloses() throws Exception {
        DealerMainActivity main = logIn();
        main.findViewById(R.id.tv_tab_work).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_fkss).performClick();
        RecyclerView pending = start(AppealMainActivity.class, nextStarted(main)).findViewById(R.id.rcList);
        waitFor(() -> rows(pending) == 2);
        BaseQuickAdapter fines = (BaseQuickAdapter) pending.getAdapter();
        fines.getOnItemClickListener().onItemClick(fines, null, 0);
        AppealAwaitDetailsActivity details = start(AppealAwaitDetailsActivity.class, nextStarted(main));
        details.findViewById(R.id.btn_appeal).performClick();
        AppealSubmitActivity submit = start(AppealSubmitActivity.class, nextStarted(details));

        ((EditText) submit.findViewById(R.id.et_complain_content)).setText("道路拥堵，非本人原因");
        submit.findViewById(R.id.take_photo).performClick();
        tapInLatestDialog("从手机相册选择");
        File photo = File.createTempFile("appeal", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        shadowOf(submit).receiveResult(nextStarted(submit), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        waitFor(() -> submit.findViewById(R.id.btn_complain_submit_btn).isEnabled());
        submit.findViewById(R.id.btn_complain_submit_btn).performClick();

        waitFor(submit::isFinishing);
        assertEquals("申诉提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", stored("appeals", "fineId", "F9001").get("compStatus").getAsString());
    }

    @Test
    public void c10OnlyTheCarriersOwnPlansOfTodayAreCounted() throws Exception {
        DealerMainActivity main = logIn();
        main.findViewById(R.id.tv_tab_work).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_yxjhcx).performClick();
        TextView sum = start(TransportPlanSearchActivity.class, nextStarted(main)).findViewById(R.id.tv_plan_sum);
        waitFor(() -> "1".equals(sum.getText().toString()));
    }
}
