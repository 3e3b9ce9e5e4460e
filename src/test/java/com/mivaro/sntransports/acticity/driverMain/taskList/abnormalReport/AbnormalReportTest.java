package com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.design.chip.ChipGroup;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AbnormalReportTest {

    @Before
    public void setUp() throws Exception {
        DriverStandIn.start();
    }

    @After
    public void tearDown() {
        DriverStandIn.stop();
    }

    /** Taps the take-photo view; the camera (a device) hands back a picture at the path it was given. */
    private void takePhoto(Activity screen, int takePhotoId) throws Exception {
        screen.findViewById(takePhotoId).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        File photo = new File(camera.intent.getStringExtra("PATH"));
        photo.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GRAY);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        await(() -> shadowOf(screen).peekNextStartedActivity() != null); // the photo preview
        shadowOf(screen).getNextStartedActivity();
    }

    private ClockInMaintainActivity clockInScreen() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClockInMaintainActivity.class)
                .putExtra("zexid", "S001").putExtra("vtext", "苏宁小店新街口店").putExtra("plate_num", "苏A12345");
        return Robolectric.buildActivity(ClockInMaintainActivity.class, open).setup().get();
    }

    @Test
    public void aClockInPointIsMaintainedWithAPhoto() throws Exception {
        ClockInMaintainActivity screen = clockInScreen();
        takePhoto(screen, R.id.take_photo_first);
        screen.findViewById(R.id.abnormal_report_btn).performClick();
        await(() -> stored("clockIns", "zexid", "S001"));
        assertTrue(stored("clockIns", "vtext", "苏宁小店新街口店"));
    }

    @Test
    public void aClockInPointNeedsAPhoto() {
        clockInScreen().findViewById(R.id.abnormal_report_btn).performClick();
        assertEquals("照片不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("clockIns", "zexid", "S001"));
    }

    private HandOverAbnormalActivity handOverExceptionScreen() {
        // as ArriveHandOverActivity opens it for a store of the shipment
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HandOverAbnormalActivity.class)
                .putExtra("SITE_CODE", "S001").putExtra("TSID", "1000000001").putExtra("HAND_OVER_TYPE ", "1");
        HandOverAbnormalActivity screen = Robolectric.buildActivity(HandOverAbnormalActivity.class, open).setup().get();
        await(() -> ((ChipGroup) screen.findViewById(R.id.reflow_group)).getChildCount() == 3);
        return screen;
    }

    @Test
    public void aHandOverExceptionIsReportedWithItsReasonAndPhoto() throws Exception {
        HandOverAbnormalActivity screen = handOverExceptionScreen();
        ((ChipGroup) screen.findViewById(R.id.reflow_group)).getChildAt(0).performClick();
        takePhoto(screen, R.id.tv_photo);
        screen.findViewById(R.id.btn_commit).performClick();
        await(() -> stored("handOverErrors", "errorType", "01"));
        assertTrue(stored("handOverErrors", "site", "S001"));
    }

    @Test
    public void aHandOverExceptionNeedsAReason() {
        handOverExceptionScreen().findViewById(R.id.btn_commit).performClick();
        assertEquals("请选择原因", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anExceptionReportFromTheWorkbenchAsksForItsEventFirst() throws Exception {
        Activity main = CoreTestSupport.logIn("D10001");
        main.findViewById(R.id.tv_yctb).performClick();
        AbnormalReportActivity screen = CoreTestSupport.open(shadowOf(main).getNextStartedActivity());
        takePhoto(screen, R.id.take_photo);
        screen.findViewById(R.id.abnormal_report_btn).performClick();
        assertEquals("请选择异常事件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DriverStandIn.endpoints.collection("routeExceptionReports").size());
    }

    @Test
    public void anOnRouteExceptionIsReportedWithPhotos() throws Exception {
        TaskDetailsBean task = new TaskDetailsBean();
        task.setTransportNo("1000000001");
        // as TaskFragment opens it after an exception type was chosen
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AbnormalReportActivity.class)
                .putExtra("SHIPPING_CODE", "1000000001").putExtra("START_STATION", "W001")
                .putExtra("task_detail", task).putExtra("plate_num", "苏A12345")
                .putExtra("exType", "交通拥堵").putExtra("reExCode", "B");
        AbnormalReportActivity screen = Robolectric.buildActivity(AbnormalReportActivity.class, open).setup().get();
        takePhoto(screen, R.id.take_photo);
        screen.findViewById(R.id.abnormal_report_btn).performClick();
        await(() -> stored("routeExceptionReports", "routeExcpTypeCode", "B"));
        assertTrue(stored("routeExceptionReports", "shippingCode", "1000000001"));
        await(screen::isFinishing);
    }
}
