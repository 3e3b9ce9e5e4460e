/*
 * Drives the driver-home screens under Robolectric and checks what each one shows, which screen it
 * opens, or what the server recorded. Each test builds a screen from an intent, clicks its views,
 * and pumps the main looper with waitFor until network answers have arrived. It then checks the
 * next started intent, on-screen text, or a server record read through support.stored. A fresh
 * DriverHomeTestSupport is created before every test to start the server and install the logged-in
 * driver and device position, and it is stopped after each one. The open and next helpers wrap
 * activity building and the shadow's queue of started intents.
 */
package com.mivaro.sntransports.acticity.driverMain;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.tapInLatestDialog;
import static com.mivaro.sntransports.acticity.driverMain.DriverHomeTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.common.WebViewActivity;
import com.mivaro.sntransports.acticity.driverMain.billUpload.BillUploadActivity;
import com.mivaro.sntransports.acticity.driverMain.billUpload.BillUploadCaptureNewActivity;
import com.mivaro.sntransports.acticity.driverMain.billUpload.bean.BillUploadEntity;
import com.mivaro.sntransports.acticity.driverMain.camera.WaterMarkCameraBLbsActivity;
import com.mivaro.sntransports.acticity.driverMain.camera.WaterMarkPreviewActivity;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.CarNumberCameraActivity;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.CarNumberResultActivity;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarNum;
import com.mivaro.sntransports.acticity.driverMain.complain.ComplainSubmitActivity;
import com.mivaro.sntransports.acticity.driverMain.complain.FineComplainMainActivity;
import com.mivaro.sntransports.acticity.driverMain.complain.UncomplainDetailsActivity;
import com.mivaro.sntransports.acticity.driverMain.complain.data.bean.FineDetailBean;
import com.mivaro.sntransports.acticity.driverMain.feedBackOnRoute.FeedBackOnRouteActivity;
import com.mivaro.sntransports.acticity.driverMain.location.CurrentPositionActivity;
import com.mivaro.sntransports.acticity.driverMain.mywallet.BillListActivity;
import com.mivaro.sntransports.acticity.driverMain.mywallet.MyWalletMainActivity;
import com.mivaro.sntransports.acticity.driverMain.mywallet.SelectAccountActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.map.RoutePlanActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.TaskNavigationActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.map.CarNavigationBActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.map.CarRouterBActivity;
import com.mivaro.sntransports.acticity.score.MyScoreActivity;
import com.mivaro.sntransports.acticity.score.TaskScoreActivity;
import com.mivaro.sntransports.service.SubmitComplainService;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The driver-home jobs, each reached the way the
 * app reaches it (the driver's main screen, or the intent its caller builds), against the
 * driver-home endpoints of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SNTransportApplication.class)
public class DriverHomeTest {
    /**
     * Replaced in setUp for every test, so server records read through stored reflect only the
     * current test's requests.
     */
    private DriverHomeTestSupport support;

    @Before
    public void setUp() throws Exception {
        // The constructor starts the server and sets the user and location before the test body
        // builds any screen.
        support = new DriverHomeTestSupport();
    }

    @After
    public void tearDown() {
        // Clears the system properties the support set and stops its server, so the next test
        // starts from a clean state.
        support.stop();
    }

    /**
     * setClass rewrites the intent's component to the requested screen, so both a bare new
     * Intent() and an intent taken from next() can be passed. The intent is changed in place, and
     * setup() drives the activity through create, start and resume.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /**
     * Removes and returns the oldest intent the activity has started, or null if there is none.
     * Each call consumes one intent, so a second call returns the following one.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void d1_workbenchShowsTheDriversTaskCounts() throws Exception {
        DriverSurveyActivity main = Robolectric.buildActivity(DriverSurveyActivity.class).setup().get();
        TextView waiting = main.findViewById(R.id.tv_driver_home_uncompleted);
        // The counts arrive on network threads, so this polls instead of reading the text right
        // away, which would still show the initial value.
        waitFor(() -> "3".equals(waiting.getText().toString()));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_driver_home_completed)).getText().toString());
    }

    @Test
    public void d35_mineTabOpensTheScoreAndSettings() throws Exception {
        DriverSurveyActivity main = Robolectric.buildActivity(DriverSurveyActivity.class).setup().get();
        main.findViewById(R.id.id_tab_bottom_bill_order).performClick();
        // Runs the work posted by the tab click so the mine tab's views exist before tv_score is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_score).performClick();
        assertEquals(MyScoreActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void d35_theMineTabsGuideShowsTheOperationGuidePage() throws Exception {
        // Goes through the real login screen instead of building the main screen directly, and
        // closes the notice the login leads to.
        DriverSurveyActivity main = DriverStandIn.login();
        main.findViewById(R.id.id_tab_bottom_bill_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_operate).performClick();
        // Waits until the main screen starts an activity, then builds the web view screen from
        // that same intent.
        WebViewActivity guide = DriverStandIn.next(main);
        // the page the web view loads, as it fetches it
        URL page = new URL(shadowOf((WebView) guide.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Fetches the loaded URL over a real stream and decodes the whole body as UTF-8 before
        // looking for the heading markup.
        try (InputStream in = page.openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>运输任务</h2>"));
        }
    }

    @Test
    public void d8_unreadPlatePhotoLeadsToAManualCorrectionThatIsStored() throws Exception {
        CarNumberCameraActivity camera = open(CarNumberCameraActivity.class,
                new Intent().putExtra(CarNumberResultActivity.TRANSPORT_NO, "1000000001"));
        // Takes three photos in turn. The i-th shot waits until the toast count reaches i, so each
        // answer has arrived before the next shot is taken.
        for (int i = 1; i <= 3; i++) {
            final int answers = i;
            camera.findViewById(R.id.btn_take_photo).performClick();
            waitFor(() -> ShadowToast.shownToastCount() == answers);
        }
        // The dialog shown after the third answer offers manual correction, and this taps that
        // button by its label.
        tapInLatestDialog("手动修改");
        Intent result = null;
        // Polls for up to 30 seconds, running the main looper each round, until the camera screen
        // starts its next activity. Unlike waitFor, this loop does not sleep between rounds.
        for (long end = System.currentTimeMillis() + 30000; result == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            result = next(camera);
        }
        assertEquals(CarNumberResultActivity.class.getName(), result.getComponent().getClassName());

        CarNumberResultActivity correction = open(CarNumberResultActivity.class, result);
        EditText number = correction.findViewById(R.id.et_car_num);
        TextView province = correction.findViewById(R.id.tv_car_num_header);
        // a plate made too short with the keys is refused, and both parts are cleared
        number.performClick();
        // Two backspaces followed by the confirm key must leave the number field reading A123.
        plateKey(correction, R.id.cl_car_num, null);
        plateKey(correction, R.id.cl_car_num, null);
        plateKey(correction, R.id.cl_car_num, "确定");
        assertEquals("A123", number.getText().toString());
        // Submitting the shortened plate must clear the province text as well as the number.
        correction.findViewById(R.id.btn_submit).performClick();
        assertEquals("", province.getText().toString());
        // the emptied province shows what it is for, and its keys set it again
        assertEquals("选择省份", province.getHint().toString());
        province.performClick();
        // The province keyboard is a separate view from the number keyboard, so the keyboard's id
        // decides which key set is searched.
        plateKey(correction, R.id.cl_car_header, "苏");
        assertEquals("苏", province.getText().toString());
        number.performClick();
        // Submitting cleared the number, so these keys build B54321 from empty, and together with
        // the province the server should store 苏B54321.
        for (String key : new String[]{"B", "5", "4", "3", "2", "1", "确定"}) {
            plateKey(correction, R.id.cl_car_num, key);
        }
        // The confirm key must hide the number keyboard before submitting.
        assertFalse(correction.findViewById(R.id.cl_car_num).isShown());
        correction.findViewById(R.id.btn_submit).performClick();
        // Polls the server record keyed by this transport number until its corrected plate
        // matches.
        waitFor(() -> "苏B54321".equals(support.stored("plateChecks", "transportNo", "1000000001", "correctCarNo")));
    }

    /** Taps the key of the plate keyboard (its word, or the backspace key for null) as it shows, laid out. */
    private static void plateKey(Activity screen, int keyboard, String word) {
        // Runs pending work so the layout and visibility changes from the previous click apply
        // before the key's size is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View keys = screen.findViewById(keyboard);
        // For null, the backspace key is found by position, as the fifth child of the keyboard's
        // first row. Any other key is found by its label text.
        View key = word == null ? ((android.view.ViewGroup) ((android.view.ViewGroup) keys).getChildAt(0)).getChildAt(4)
                : com.mivaro.sntransports.acticity.login.CoreTestSupport.find(keys, word);
        // A key counts only if it is shown and laid out with a non-zero size. The failure message
        // is the key's word, which is null for backspace.
        assertTrue(word, key != null && key.isShown() && key.getWidth() > 0 && key.getHeight() > 0);
        key.performClick();
    }

    @Test
    public void d8_tooShortCorrectedPlateIsRefusedBeforeSending() {
        CarNum carNum = new CarNum();
        carNum.setCarNo("苏A12345");
        CarNumberResultActivity correction = open(CarNumberResultActivity.class, new Intent()
                .putExtra(CarNumberResultActivity.INTENT_SERVER, carNum)
                .putExtra(CarNumberResultActivity.TRANSPORT_NO, "1000000001"));
        ((EditText) correction.findViewById(R.id.et_car_num)).setText("B1");
        correction.findViewById(R.id.btn_submit).performClick();
        assertEquals("修改后的车牌至少一个汉字和5位数字或字母", ShadowToast.getTextOfLatestToast());
        // A null result means either no record with this transport number exists or it has no
        // correctCarNo field, so nothing was sent.
        assertNull(support.stored("plateChecks", "transportNo", "1000000001", "correctCarNo"));
    }

    @Test
    public void d9_navigationPlansTheRouteFromHereToTheStore() throws Exception {
        ArrayList<NaviLatLng> end = new ArrayList<>();
        // Provides a single destination, given as latitude then longitude.
        end.add(new NaviLatLng(32.041544, 118.784238));
        TaskNavigationActivity navigation = open(TaskNavigationActivity.class, new Intent()
                .putParcelableArrayListExtra("END_LIST", end).putParcelableArrayListExtra("STORE_INFOS", new ArrayList<>()));
        AMapNavi navi = AMapNavi.getInstance(navigation);
        // The route is planned asynchronously, so this waits until the navigation singleton holds
        // a path.
        waitFor(() -> navi.getNaviPath() != null);
        AMapNaviPath path = navi.getNaviPath();
        // The start point must be the device latitude the support set, 32.0603, to within 1e-6.
        assertEquals(32.0603, path.getStartPoint().getLatitude(), 1e-6);
        assertEquals(end.get(0), path.getEndPoint());
        // The planned length must fall strictly between 2000 and 3000 metres.
        assertTrue(path.getAllLength() > 2000 && path.getAllLength() < 3000);
    }

    @Test
    public void d10_lineNavigationLoadsTheLineAndStartsNavigation() throws Exception {
        TaskDetailsBean task = new TaskDetailsBean();
        task.setBusSysNo("B01");
        CarRouterBActivity router = open(CarRouterBActivity.class, new Intent().putExtra(CarRouterBActivity.KEY_TASK_DETAIL, task));
        Intent navigation = null;
        // Clicks start navigation every round and sleeps 20 ms in the loop's update step, since
        // clicks made before the line has loaded start nothing.
        for (long end = System.currentTimeMillis() + 30000; navigation == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            router.findViewById(R.id.route_btn_start_navi).performClick();
            navigation = next(router);
        }
        assertEquals(CarNavigationBActivity.class.getName(), navigation.getComponent().getClassName());
        // The navigation intent has to carry the line's node details under NODE_DETAIL.
        assertTrue(navigation.hasExtra("NODE_DETAIL"));
    }

    @Test
    public void d11_routePlanDrawsThePrescribedRoute() throws Exception {
        RoutePlanActivity plan = open(RoutePlanActivity.class, new Intent().putExtra("taskId", "T30001"));
        MapView map = plan.findViewById(R.id.bmapView);
        // The prescribed route counts as drawn once any polyline overlay with exactly three points
        // is on the map.
        waitFor(() -> {
            for (Overlay overlay : map.getMap().getOverlays()) {
                if (overlay instanceof Polyline && ((Polyline) overlay).getPoints().size() == 3) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void d12_currentPositionShowsTheStoreFences() throws Exception {
        CurrentPositionActivity position = open(CurrentPositionActivity.class, new Intent().putExtra("shpmntno", "1000000001"));
        MapView map = position.findViewById(R.id.location_mapview);
        // Counts the circle overlays on each poll and requires exactly two of them at that moment.
        waitFor(() -> {
            int fences = 0;
            for (Overlay overlay : map.getMap().getOverlays()) {
                if (overlay instanceof Circle) {
                    fences++;
                }
            }
            return fences == 2;
        });
    }

    @Test
    public void d22_uploadedReceiptPhotoMarksTheBill() throws Exception {
        BillUploadActivity bills = open(BillUploadActivity.class, new Intent());
        ListView list = ((com.mivaro.sntransports.view.pullfresh.PullToRefreshListView)
                bills.findViewById(R.id.bill_list_UI)).getRefreshableView();
        // Waits until at least two bills are listed, since the one to upload is picked by its
        // number.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        View row = null;
        // Builds each row with no view to reuse and keeps the first one whose order id contains
        // 1000000002. The loop stops once a match is found.
        for (int i = 0; i < list.getAdapter().getCount() && row == null; i++) {
            View candidate = list.getAdapter().getView(i, null, list);
            if (((TextView) candidate.findViewById(R.id.tv_transport_order_id)).getText().toString().contains("1000000002")) {
                row = candidate;
            }
        }
        row.findViewById(R.id.ll_upload_bill).performClick();
        Intent captureIntent = next(bills);
        // The capture screen's intent must carry the chosen bill as a parcelable extra named bill.
        assertEquals("1000000002", ((BillUploadEntity) captureIntent.getParcelableExtra("bill")).getShipmentNo());
        BillUploadCaptureNewActivity capture = open(BillUploadCaptureNewActivity.class, captureIntent);
        // Registers the provider before the photo is taken, so the capture screen can produce a
        // content URI for its output file.
        registerFileProviderUnlessDeclared();
        capture.findViewById(R.id.take_photo).performClick();
        tapInLatestDialog("拍照");
        Intent cameraIntent = next(capture);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraIntent.getAction());
        // Treats the output URI's path as a file path and writes a 40×40 JPEG there, so the file
        // exists before the result is delivered.
        File photo = new File(((android.net.Uri) cameraIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        // Delivers RESULT_OK with no data intent, so the screen has to find the photo at the
        // output path it chose itself.
        shadowOf(capture).receiveResult(cameraIntent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        capture.findViewById(R.id.bill_upload_btn).performClick();
        // After upload, the bill's server status must become "2".
        waitFor(() -> "2".equals(support.stored("bills", "shipmentNo", "1000000002", "status")));
    }

    /** The camera screens hand their output file out through the app's FileProvider (manifest entry). */
    private static void registerFileProviderUnlessDeclared() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        String authority = "com.mivaro.sntransports.fileprovider";
        // A provider is added only when none resolves for this authority, so one already declared
        // in the manifest is kept.
        if (app.getPackageManager().resolveContentProvider(authority, android.content.pm.PackageManager.GET_META_DATA) == null) {
            android.content.pm.ProviderInfo info = new android.content.pm.ProviderInfo();
            info.authority = authority;
            info.name = android.support.v4.content.FileProvider.class.getName();
            info.packageName = app.getPackageName();
            info.applicationInfo = app.getApplicationInfo();
            info.metaData = new android.os.Bundle();
            // FileProvider reads its shareable path roots from this meta-data entry, here the
            // app's file_paths XML.
            info.metaData.putInt("android.support.FILE_PROVIDER_PATHS", R.xml.file_paths);
            shadowOf(app.getPackageManager()).addOrUpdateProvider(info);
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void d25_watermarkPhotoIsSavedAndPreviewed() throws Exception {
        File path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "watermark.jpg");
        WaterMarkCameraBLbsActivity camera = open(WaterMarkCameraBLbsActivity.class,
                new Intent().putExtra("PATH", path.getAbsolutePath()).putExtra("SHARE", false));
        camera.findViewById(R.id.btn_take_photo).performClick();
        // The photo is saved asynchronously, so this waits for the file to appear before reading
        // the preview intent.
        waitFor(path::exists);
        Intent preview = next(camera);
        assertEquals(WaterMarkPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(path.getAbsolutePath(), preview.getStringExtra("PATH"));
        WaterMarkPreviewActivity shown = open(WaterMarkPreviewActivity.class, preview);
        android.graphics.drawable.BitmapDrawable photo = (android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) shown.findViewById(R.id.ivImage)).getDrawable();
        // The preview is shown if its drawable has the same width as the bitmap decoded from the
        // saved file.
        assertEquals(android.graphics.BitmapFactory.decodeFile(path.getAbsolutePath()).getWidth(), photo.getBitmap().getWidth());
    }

    @Test
    public void d27_releasingAnOnRouteExceptionIsStored() throws Exception {
        FeedBackOnRouteActivity records = open(FeedBackOnRouteActivity.class, new Intent());
        ListView list = ((com.mivaro.sntransports.view.pullfresh.PullToRefreshListView)
                records.findViewById(R.id.feed_back_on_route_list)).getRefreshableView();
        // Requires exactly two exception records before acting on the first one.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.cancel_btn).performClick();
        // The cancel button asks for confirmation first, and only the confirmed release is sent.
        tapInLatestDialog("确认");
        waitFor(() -> "0".equals(support.stored("routeExceptions", "exceptionId", "E5001", "exceptionEndFlag")));
    }

    @Test
    public void d28_appealOfAFineReachesTheServer() throws Exception {
        FineComplainMainActivity fines = open(FineComplainMainActivity.class, new Intent());
        ListView list = ((com.mivaro.sntransports.view.pullfresh.PullToRefreshListView)
                fines.findViewById(R.id.pr_complain_list)).getRefreshableView();
        // Subtracts header and footer views from the adapter count, since the pull-to-refresh list
        // wraps its adapter with them; exactly one fine must remain.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        // A position equal to the header count selects the first data row, and a null view is
        // enough to trigger the item-click listener.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detailsIntent = next(fines);
        assertEquals("F7001", ((FineDetailBean) detailsIntent.getParcelableExtra("punish_detail")).getFineId());
        UncomplainDetailsActivity details = open(UncomplainDetailsActivity.class, detailsIntent);
        details.findViewById(R.id.btn_complain).performClick();
        Intent submitIntent = next(details);
        assertEquals(ComplainSubmitActivity.class.getName(), submitIntent.getComponent().getClassName());

        ComplainSubmitActivity submit = open(ComplainSubmitActivity.class, submitIntent);
        ((EditText) submit.findViewById(R.id.complain_content)).setText("高速事故封路，绕行导致晚到");
        submit.findViewById(R.id.startsearch).performClick();
        // Submitting starts a service rather than a screen, so the intent is taken from the
        // application's queue of started services.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SubmitComplainService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services by itself. This builds the intent service and
        // handles the intent on the test thread.
        Robolectric.buildIntentService(SubmitComplainService.class, service).create().handleIntent();
        waitFor(() -> "3".equals(support.stored("fines", "fineId", "F7001", "status")));
        // Besides the status, the appeal text must arrive unchanged.
        assertEquals("高速事故封路，绕行导致晚到", support.stored("fines", "fineId", "F7001", "appealReason"));
    }

    @Test
    public void d30_taskScoreIsAHundredLessItsItems() throws Exception {
        TaskScoreActivity score = open(TaskScoreActivity.class, new Intent().putExtra("key_trans_no", "1000000002"));
        TextView count = score.findViewById(R.id.activity_task_score_countText);
        // Waits for the item count to show that two deduction items are loaded.
        waitFor(() -> "共2条".equals(count.getText().toString()));
        // Advances the looper clock by two seconds so that steps posted with a delay run before
        // the score text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Per the test name, the score is 100 minus the items, so the two items total 17 and 100 -
        // 17 = 83.
        assertEquals("83", ((TextView) score.findViewById(R.id.activity_task_score_scoreText)).getText().toString());
    }

    @Test
    public void d31_bindingOneOfTheDriversPayAccountsIsStored() throws Exception {
        SelectAccountActivity select = open(SelectAccountActivity.class, new Intent());
        select.findViewById(R.id.tvAddSuning).performClick();
        Dialog dialog = accountDialog();
        ListView accounts = dialog.findViewById(R.id.lv_wallet_account_list);
        // Checks the first account by passing its row view, built from the adapter, to the item
        // click.
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        // The driver's pay-account record must then hold the checked account in its bound field.
        waitFor(() -> "13800000001".equals(support.stored("payAccounts", "userId", "D10001", "bound")));
    }

    @Test
    public void d31_confirmingWithNoAccountCheckedBindsNothing() throws Exception {
        SelectAccountActivity select = open(SelectAccountActivity.class, new Intent());
        select.findViewById(R.id.tvAddSuning).performClick();
        Dialog dialog = accountDialog();
        dialog.findViewById(R.id.tv_dialog_confirm).performClick();
        // Advances the clock one second so any delayed dismissal or request has run before
        // checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        // An empty string here, unlike null, means the driver's record exists but nothing was
        // bound.
        assertEquals("", support.stored("payAccounts", "userId", "D10001", "bound"));
    }

    @Test
    public void d32_walletOpensTheBillListWithItsEntries() throws Exception {
        MyWalletMainActivity wallet = open(MyWalletMainActivity.class, new Intent());
        wallet.findViewById(R.id.rl_wallet_bill_list).performClick();
        Intent billsIntent = next(wallet);
        assertEquals(BillListActivity.class.getName(), billsIntent.getComponent().getClassName());
        BillListActivity bills = open(BillListActivity.class, billsIntent);
        RecyclerView list = bills.findViewById(R.id.recyclerview_wallet_details);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);
    }

    /** The bottom dialog listing the pay accounts, once it shows. */
    private static Dialog accountDialog() throws InterruptedException {
        // A one-element array holds the result, because a lambda cannot assign a local variable.
        Dialog[] dialog = new Dialog[1];
        waitFor(() -> {
            // Scans every dialog shown so far. The last one that is still showing and contains the
            // account list wins.
            for (Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (shown.isShowing() && shown.findViewById(R.id.lv_wallet_account_list) != null) {
                    dialog[0] = shown;
                }
            }
            return dialog[0] != null;
        });
        return dialog[0];
    }
}
