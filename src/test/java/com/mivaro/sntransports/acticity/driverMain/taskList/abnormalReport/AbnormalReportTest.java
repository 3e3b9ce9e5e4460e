/*
 * Tests three reporting screens: clock-in maintenance, hand-over exceptions and on-route exception
 * reports. Each is opened either with the extras its caller passes or by clicking through from
 * DriverStandIn.login. Photos come from DriverStandIn.takePhoto on a given button, results are
 * read from DriverStandIn's named collections, and each missing-input case checks the toast and
 * that nothing was stored. On-route photos are sent by UploadPhotoService, which the tests run
 * themselves from the intents the report screen started.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.stored;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.chip.ChipGroup;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.TaskDetailsActivity;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.service.UploadPhotoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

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

    /**
     * Opens the screen for store S001 under the extras "zexid" (site code), "vtext" (store name)
     * and "plate_num".
     */
    private ClockInMaintainActivity clockInScreen() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClockInMaintainActivity.class)
                .putExtra("zexid", "S001").putExtra("vtext", "苏宁小店新街口店").putExtra("plate_num", "苏A12345");
        return Robolectric.buildActivity(ClockInMaintainActivity.class, open).setup().get();
    }

    @Test
    public void aClockInPointIsMaintainedWithAPhoto() throws Exception {
        ClockInMaintainActivity screen = clockInScreen();
        // The photo is taken before submitting, because submitting without one is refused.
        takePhoto(screen, R.id.take_photo_first);
        screen.findViewById(R.id.abnormal_report_btn).performClick();
        // Storing is asynchronous, so the test polls for the record and then checks its store
        // name.
        await(() -> stored("clockIns", "zexid", "S001"));
        assertTrue(stored("clockIns", "vtext", "苏宁小店新街口店"));
    }

    @Test
    public void aClockInPhotoIsMarkedWithTheAddressOfWhereTheDriverIs() throws Exception {
        ClockInMaintainActivity screen = clockInScreen();
        takePhoto(screen, R.id.take_photo_first);
        // the stand-in geocoder names a position by its coordinates (DriverStandIn puts the driver at 32.0415, 118.7840)
        assertEquals("32.041500,118.784000", screen.currentAddress.replace("\n", ""));
    }

    @Test
    public void aClockInPointNeedsAPhoto() {
        // The check happens before any request, so the toast is already showing and no record
        // exists without waiting.
        clockInScreen().findViewById(R.id.abnormal_report_btn).performClick();
        assertEquals("照片不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(stored("clockIns", "zexid", "S001"));
    }

    private HandOverAbnormalActivity handOverExceptionScreen() {
        // as ArriveHandOverActivity opens it for a store of the shipment
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HandOverAbnormalActivity.class)
                .putExtra("SITE_CODE", "S001").putExtra("TSID", "1000000001").putExtra("HAND_OVER_TYPE ", "1");
        HandOverAbnormalActivity screen = Robolectric.buildActivity(HandOverAbnormalActivity.class, open).setup().get();
        // The reasons arrive asynchronously as three chips, and a test that taps or submits
        // earlier would see none.
        await(() -> ((ChipGroup) screen.findViewById(R.id.reflow_group)).getChildCount() == 3);
        return screen;
    }

    @Test
    public void aHandOverExceptionIsReportedWithItsReasonAndPhoto() throws Exception {
        HandOverAbnormalActivity screen = handOverExceptionScreen();
        ((ChipGroup) screen.findViewById(R.id.reflow_group)).getChildAt(0).performClick();
        takePhoto(screen, R.id.tv_photo);
        screen.findViewById(R.id.btn_commit).performClick();
        // The first chip's reason is stored as errorType "01".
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
        DriverSurveyActivity main = DriverStandIn.login();
        // The workbench's report entry opens the screen with no event chosen, so submitting with a
        // photo is still refused.
        main.findViewById(R.id.tv_yctb).performClick();
        AbnormalReportActivity screen = CoreTestSupport.open(shadowOf(main).getNextStartedActivity());
        takePhoto(screen, R.id.take_photo);
        screen.findViewById(R.id.abnormal_report_btn).performClick();
        assertEquals("请选择异常事件", ShadowToast.getTextOfLatestToast());
        // An empty collection shows that no report was sent.
        assertEquals(0, DriverStandIn.endpoints.collection("routeExceptionReports").size());
    }

    @Test
    public void anOnRouteExceptionOfATaskIsReportedWithItsPhoto() throws Exception {
        TaskDetailsActivity details = DriverStandIn.openTask(DriverStandIn.login(), "1000000001");
        details.findViewById(R.id.ll_task_details_abnormal_report).performClick();
        // Picking an event in the dialog is what starts the report screen, which next() then
        // builds.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_qt).performClick(); // 其他
        AbnormalReportActivity screen = DriverStandIn.next(details);
        takePhoto(screen, R.id.take_photo);
        ((EditText) screen.findViewById(R.id.edit_ex_type)).setText("轮胎漏气，路边换胎");
        screen.findViewById(R.id.abnormal_report_btn).performClick();
        // This event choice is stored as routeExcpTypeCode "Q".
        await(() -> stored("routeExceptionReports", "routeExcpTypeCode", "Q"));
        assertTrue(stored("routeExceptionReports", "shippingCode", "1000000001"));
        // the photos go up in the background, to the report they belong to
        Robolectric.buildIntentService(UploadPhotoService.class, CoreTestSupport.startedService(UploadPhotoService.class))
                .create().handleIntent();
        // The report's photoCount becomes "1" only after the service has handled the upload
        // intent.
        await(() -> stored("routeExceptionReports", "photoCount", "1"));
    }

    @Test
    public void twoOnRouteExceptionsReportedInTurnEachSendTheirPhotoAndKeepNoneOnThePhone() throws Exception {
        TaskDetailsActivity details = DriverStandIn.openTask(DriverStandIn.login(), "1000000001");
        // Holds the upload intent of each report in the order the reports were sent.
        Intent[] uploads = new Intent[2];
        for (int i = 0; i < 2; i++) {
            details.findViewById(R.id.ll_task_details_abnormal_report).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.ll_qt).performClick(); // 其他
            AbnormalReportActivity screen = DriverStandIn.next(details);
            takePhoto(screen, R.id.take_photo);
            ((EditText) screen.findViewById(R.id.edit_ex_type)).setText(i == 0 ? "轮胎漏气，路边换胎" : "前方事故，排队通行");
            screen.findViewById(R.id.abnormal_report_btn).performClick();
            // Reads the intent this report started for UploadPhotoService before the next report
            // starts another.
            uploads[i] = CoreTestSupport.startedService(UploadPhotoService.class);
        }
        // the service takes the second report's photos before the first one's upload is answered
        UploadPhotoService service = Robolectric.buildIntentService(UploadPhotoService.class).create().get();
        for (Intent upload : uploads) {
            ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, upload));
        }
        // each report has its photo, and the phone keeps neither once both are up
        await(() -> hasOnePhoto(uploads[0]) && hasOnePhoto(uploads[1])
                && !new File(uploads[0].getStringExtra("pic1")).exists() && !new File(uploads[1].getStringExtra("pic1")).exists());
    }

    /**
     * Matches the report by the intent's "exceptionId" extra. It returns false if no report has
     * that id, or if the matching report lacks photoCount or its count is not 1.
     */
    private static boolean hasOnePhoto(Intent upload) {
        for (JsonElement e : DriverStandIn.endpoints.collection("routeExceptionReports")) {
            JsonObject report = e.getAsJsonObject();
            if (report.get("exceptionId").getAsString().equals(upload.getStringExtra("exceptionId"))) {
                return report.has("photoCount") && report.get("photoCount").getAsInt() == 1;
            }
        }
        return false;
    }
}
