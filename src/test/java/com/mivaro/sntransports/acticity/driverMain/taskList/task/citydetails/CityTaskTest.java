/*
 * Drives the city-task screens of a driver's shipment through Robolectric, against the endpoints
 * that DriverStandIn starts before each test and stops after it. Each test opens a screen in one
 * of two ways: directly, with the intent extras its caller would pass, or by building the intent a
 * previous screen started. It then taps what a driver would tap and polls with await until the
 * screen's text, or a record written through DriverStandIn.endpoints, shows the outcome. Small
 * helpers read text views, find a control in the first bound row that holds it, and tap a choice
 * in the latest dialog. Two tests change the endpoint switches while holding a lock on the
 * endpoints object.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.login;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.next;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.openTask;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.station;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.stored;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.takePhoto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.chip.ChipGroup;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.sntransports.R;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.HandOverAbnormalActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.TaskNavigationBActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.TaskRouteBActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskListResponseBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.detailmap.TaskDetailMapActivity;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CityTaskTest {

    /**
     * Each test runs between DriverStandIn.start and DriverStandIn.stop, because the screens and
     * every stored or station check go through the endpoints those calls manage.
     */
    @Before
    public void setUp() throws Exception {
        DriverStandIn.start();
    }

    @After
    public void tearDown() {
        DriverStandIn.stop();
    }

    /** The driver's current task as the task list received it. */
    static TaskDetailsBean currentTask() {
        // This form mirrors the task-list request for driver D10001 with queryType "0", so the
        // task returned is the one the task list would hand over as the DATA extra.
        Map<String, String> form = new HashMap<>();
        form.put("userId", "D10001");
        form.put("queryType", "0");
        // The endpoints are asked directly rather than through a screen. The answer is parsed with
        // Gson, and element 0 is taken, so an empty task list throws IndexOutOfBoundsException.
        return new Gson().fromJson(DriverStandIn.endpoints.answer("stationTask/getStationTaskNew.action", form),
                TaskListResponseBean.class).getTaskList().get(0);
    }

    private static String text(Activity screen, int id) {
        // The id must name a TextView or a subclass of it; an id that is absent from the screen
        // gives null and throws NullPointerException.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent extras) {
        // setClass overwrites any component on the intent, so callers pass only extras. setup
        // moves the activity through create, start and resume and makes it visible before it is
        // returned.
        return Robolectric.buildActivity(screen, extras.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The view of that id in the first bound row that has one (the header row has none). */
    private static View firstRowButton(RecyclerView list, int id) {
        // Only rows the RecyclerView has bound have view holders, so a control in an unbound row
        // is not found. The adapter null check lets await poll this before the list gets its
        // adapter. The method returns null when no bound row has the id.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && row.itemView.findViewById(id) != null) {
                return row.itemView.findViewById(id);
            }
        }
        return null;
    }

    /** Taps the choice of that text in the sheet dialog on top. */
    private static void choose(String text) {
        // The first view in the latest dialog whose text matches is clicked. No match throws
        // IndexOutOfBoundsException, and a dialog that is not on top is never searched.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void cityTaskDetailsShowTheStoresOfTheShipment() {
        // as TaskFragment opens a city task
        CityTaskDetailsActivity details = open(CityTaskDetailsActivity.class, new Intent().putExtra("DATA", currentTask()));
        // The details load asynchronously, so the store count is awaited first. Only then are the
        // box count ("5") and the two rv_data rows read.
        await(() -> "2".equals(text(details, R.id.tv_store_num)));
        assertEquals("5", text(details, R.id.tv_box_num));
        assertEquals(2, ((RecyclerView) details.findViewById(R.id.rv_data)).getAdapter().getItemCount());
    }

    @Test
    public void planTaskDetailsListTheStoresToDepartFrom() {
        CityTaskDetailsActivity details = open(CityTaskDetailsActivity.class, new Intent().putExtra("DATA", currentTask()));
        await(() -> "2".equals(text(details, R.id.tv_store_num)));
        // as CityTaskDetailsActivity opens the job plan of the task
        details.findViewById(R.id.btn_details).performClick();
        // The intent that btn_details started is built as is, so the plan screen gets exactly the
        // extras the details screen put in it.
        PlanTaskDetailsActivity plan = Robolectric.buildActivity(PlanTaskDetailsActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals(2, ((RecyclerView) plan.findViewById(R.id.rv_data)).getAdapter().getItemCount());
    }

    @Test
    public void theGoodsListOfAJobPlanOpensFromAStoreRow() throws Exception {
        CoreTestSupport.logIn("D10001");
        CityTaskDetailsActivity details = open(CityTaskDetailsActivity.class, new Intent().putExtra("DATA", currentTask()));
        await(() -> "2".equals(text(details, R.id.tv_store_num)));
        details.findViewById(R.id.btn_details).performClick();
        PlanTaskDetailsActivity plan = CoreTestSupport.open(shadowOf(details).getNextStartedActivity());
        // firstRowButton passes over the header row, which has no tv_goods_list, and taps the
        // first store row. That row must already be bound, or the call throws
        // NullPointerException.
        firstRowButton(plan.findViewById(R.id.rv_data), R.id.tv_goods_list).performClick();
        GoodsListActivity goods = CoreTestSupport.open(shadowOf(plan).getNextStartedActivity());
        RecyclerView rows = goods.findViewById(R.id.activity_goods_list_recyclerView);
        // The goods rows arrive asynchronously; the title is read only after both rows are
        // counted.
        await(() -> rows.getAdapter().getItemCount() == 2);
        assertEquals("南京雨花仓-新街口线", text(goods, R.id.activity_goods_list_tvTitle));
    }

    @Test
    public void theBaiduRoutePreviewMarksTheStoresAndNavigatesToTheNextOne() throws Exception {
        CoreTestSupport.logIn("D10001");
        // as CityTaskDetailsActivity.gotoNavi(false) opens the whole route
        TaskRouteBActivity route = open(TaskRouteBActivity.class, new Intent().putExtra("shpmntno", "1000000003").putExtra("isPlanTask", false));
        MapView map = route.findViewById(R.id.task_mapview);
        // The Baidu map gets its markers only after the route answer is drawn, so the overlays are
        // polled for the store's title.
        await(() -> markerTitled(map, "苏宁小店湖南路店"));
        // The route screen must still be open after loading before its start button is tapped.
        assertFalse(route.isFinishing());
        route.findViewById(R.id.route_btn_start_navi).performClick();
        TaskNavigationBActivity navigation = CoreTestSupport.open(shadowOf(route).getNextStartedActivity());
        assertFalse(navigation.isFinishing());
    }

    /**
     * Every overlay on the map is scanned. Only Marker instances are compared, and by exact title,
     * so the method returns false when no marker carries it.
     */
    private static boolean markerTitled(MapView map, String title) {
        for (Overlay overlay : map.getMap().getOverlays()) {
            if (overlay instanceof Marker && title.equals(((Marker) overlay).getTitle())) {
                return true;
            }
        }
        return false;
    }

    /** The arrival hand-over of the first store, once its goods rows show. */
    private static ArriveHandOverActivity openHandOver() {
        // These extras name shipment 1000000001 and site S001, which is the first store of that
        // shipment in the endpoint data the other hand-over assertions rely on.
        ArriveHandOverActivity handOver = open(ArriveHandOverActivity.class, new Intent().putExtra("sitecode", "S001")
                .putExtra("shpmntno", "1000000001").putExtra("sitename", "苏宁小店新街口店")
                .putExtra("planOutTime", "2026-01-05 08:00:00"));
        RecyclerView goods = handOver.findViewById(R.id.rcv_hand_over);
        // The hand-over screen is returned only once its first goods row is bound with an increase
        // button, so the callers can tap it at once.
        await(() -> firstRowButton(goods, R.id.btn_increase) != null);
        return handOver;
    }

    /**
     * Runs in a 360 by 1200 dp screen configuration, so the hand-over list and its confirm button
     * are laid out at that size.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
    public void arrivalHandOverStoresTheCountedGoods() {
        ArriveHandOverActivity handOver = openHandOver();
        RecyclerView goods = handOver.findViewById(R.id.rcv_hand_over);
        // Worked case: one tap on increase, followed by confirm, must reach the arriveHandovers
        // record as inHandoverAmount "1".
        firstRowButton(goods, R.id.btn_increase).performClick();
        handOver.findViewById(R.id.btn_hand_over_confirm).performClick();
        await(() -> stored("arriveHandovers", "inHandoverAmount", "1"));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h1200dp")
    public void arrivalHandOverCountsUpFromAClearedCount() {
        ArriveHandOverActivity handOver = openHandOver();
        RecyclerView goods = handOver.findViewById(R.id.rcv_hand_over);
        EditText count = (EditText) firstRowButton(goods, R.id.edt_count);
        // An empty count field is the edge case: increase must treat the empty text as zero and
        // show "1", not fail on parsing it.
        count.setText("");
        firstRowButton(goods, R.id.btn_increase).performClick();
        assertEquals("1", count.getText().toString());
    }

    /** The button of that id in the list's row at that position (scrolled to once the rows are shown), which the row shows. */
    private static View rowButton(RecyclerView list, int position, int id) {
        // The list is scrolled to the position on every poll because the row may have no view
        // holder until layout runs. When await returns, the holder is known to be non-null.
        await(() -> {
            list.scrollToPosition(position);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        View button = list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
        // The visibility check stops a click on a hidden control from passing unnoticed.
        assertEquals(View.VISIBLE, button.getVisibility());
        return button;
    }

    @Test
    public void aPlanTasksGoodsAreTakenByScanningAtItsFirstSite() throws Exception {
        // openTask returns whichever screen the task opens, typed by the caller: here
        // CityTaskDetailsActivity, and TaskDetailMapActivity once the cityTaskDetails switch is
        // off.
        CityTaskDetailsActivity details = openTask(login(), "1000000004");
        rowButton(details.findViewById(R.id.rv_data), 0, R.id.btn_operate_plan).performClick();
        ScanTakeActivity take = next(details);
        // The 600 ms wait clears the 500 ms window named in the comment, so the entry is not
        // dropped.
        Thread.sleep(600); // entries within 500 ms of the screen opening are dropped
        EditText box = take.findViewById(R.id.edt_box_id);
        box.setText("W001B0041");
        // IME_ACTION_DONE submits the code the way a scanner's enter key would.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        await(() -> "1".equals(text(take, R.id.tv_scanned_num)));
        assertTrue(stored("loadedBoxes", "transportNo", "1000000004"));
    }

    @Test
    public void withTheCityPageSwitchedOffTheTaskMapPassesAStationThatNeedsNoWork() throws Exception {
        // The switch is changed while holding the endpoints object's lock. With cityTaskDetails
        // false, the same shipment 1000000003 opens TaskDetailMapActivity instead of the details
        // screen.
        synchronized (DriverStandIn.endpoints) {
            DriverStandIn.endpoints.state().getAsJsonObject("switches").addProperty("cityTaskDetails", false);
        }
        TaskDetailMapActivity map = openTask(login(), "1000000003");
        rowButton(map.findViewById(R.id.rv_data), 1, R.id.btn_no_operate).performClick(); // 无需作业 at S004
        // The no-work action asks for confirmation first, so nothing is sent until the confirm
        // text in the dialog is tapped.
        CoreTestSupport.tapInLatestDialog(map.getString(R.string.confirm));
        // jumpStatus is awaited first because the station's status is only checked after the skip
        // has been recorded.
        await(() -> "1".equals(station("1000000003", "S004", "jumpStatus")));
        assertEquals("2", station("1000000003", "S004", "status"));
    }

    @Test
    public void d3_withTheCityPageSwitchedOffTheTaskMapCountsTheStoresAndBoxesStillToDeliver() throws Exception {
        synchronized (DriverStandIn.endpoints) {
            DriverStandIn.endpoints.state().getAsJsonObject("switches").addProperty("cityTaskDetails", false);
        }
        TaskDetailMapActivity map = openTask(login(), "1000000003");
        // Worked numbers: 2 stores with 0 arrived leave 2 to go, and 4 boxes with 0 sent leave 4
        // to deliver. Each "to" figure is the total minus the done figure.
        await(() -> "2".equals(text(map, R.id.tv_store_num)));
        assertEquals("已到：0", text(map, R.id.tv_store_sent));
        assertEquals("未到：2", text(map, R.id.tv_store_to_send));
        assertEquals("4", text(map, R.id.tv_box_num));
        assertEquals("已送：0", text(map, R.id.tv_box_sent));
        assertEquals("未送：4", text(map, R.id.tv_box_to_send));
    }

    @Test
    public void aHandOverExceptionOfAStoreIsReportedAndThenShownWithItsReason() throws Exception {
        CityTaskDetailsActivity details = openTask(login(), "1000000003");
        rowButton(details.findViewById(R.id.rv_data), 0, R.id.btn_hand_over).performClick(); // 领货交接 at S004
        TakeGoodsActivity goods = next(details);
        goods.findViewById(R.id.btn_error_submit).performClick();
        HandOverAbnormalActivity report = next(goods);
        // The reason chips load asynchronously; three must be present before the first one is
        // picked.
        await(() -> ((ChipGroup) report.findViewById(R.id.reflow_group)).getChildCount() == 3);
        ((ChipGroup) report.findViewById(R.id.reflow_group)).getChildAt(0).performClick(); // 少货
        // takePhoto attaches a picture through the tv_photo control before the report is
        // committed.
        takePhoto(report, R.id.tv_photo);
        report.findViewById(R.id.btn_commit).performClick();
        await(() -> stored("handOverErrors", "site", "S004"));

        // Once the report is stored, the same button is enabled again and opens the report in
        // display mode, which shows the chosen reason.
        await(() -> goods.findViewById(R.id.btn_error_submit).isEnabled());
        goods.findViewById(R.id.btn_error_submit).performClick();
        HandOverAbnormalActivity shown = next(goods);
        // The expected text is the reason template filled with the chosen reason and an empty
        // second argument.
        assertEquals(shown.getString(R.string.hand_over_abnormal_reason_model, "少货", ""), text(shown, R.id.tv_reason_show));
    }

    @Test
    public void aMarketStoresGoodsAreListed() throws Exception {
        CityTaskDetailsActivity details = openTask(login(), "1000000003");
        rowButton(details.findViewById(R.id.rv_data), 1, R.id.btn_more_operation).performClick(); // at S005
        // The more-operations popup sits in its own window, outside the activity's view hierarchy.
        // The window manager's views are searched, and every window holding popup_goods_details
        // has that entry clicked.
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(details.getWindowManager())).getViews()) {
            if (window.findViewById(R.id.popup_goods_details) != null) { // the pop-up of more operations
                window.findViewById(R.id.popup_goods_details).performClick();
            }
        }
        GoodsDetailsActivity goods = next(details);
        // The screen is expected to show 3 goods in total, laid out as one child of ll_list_data.
        await(() -> "3".equals(text(goods, R.id.tv_goods_total)));
        assertEquals(1, ((ViewGroup) goods.findViewById(R.id.ll_list_data)).getChildCount());
    }

    @Test
    public void goodsAreHandedOverWithTheDriversSignature() {
        TakeGoodsActivity goods = open(TakeGoodsActivity.class, new Intent().putExtra("transportNo", "1000000001")
                .putExtra("siteName", "苏宁小店新街口店").putExtra("siteCode", "S001").putExtra("routeNo", "G01")
                .putExtra("routeName", "南京雨花仓-新街口线").putExtra("date", "2026-01-05").putExtra("editable", "0"));
        // The should-send figure arrives from the endpoints as "14.0"; it must show before the
        // switch is pressed.
        await(() -> "14.0".equals(text(goods, R.id.tv_should_send)));
        goods.findViewById(R.id.btn_switch_ok).performClick();
        // The sign screen is started for a result, so its intent comes from
        // getNextStartedActivityForResult, not getNextStartedActivity.
        TakeGoodsSignActivity sign = Robolectric.buildActivity(TakeGoodsSignActivity.class,
                shadowOf(goods).getNextStartedActivityForResult().intent).setup().get();
        View pad = sign.findViewById(R.id.fd_sign);
        // A down, a move and an up on the pad, 50 ms apart, draw a single stroke as a signature.
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 80, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 120, 60, 0));
        sign.findViewById(R.id.tv_title_right).performClick();
        await(() -> shadowOf(sign).getResultCode() == Activity.RESULT_OK); // once the server's answer is handled
        assertTrue(stored("sendHandovers", "site", "S001"));
    }

    @Test
    public void aMarketStoresReceiptIsUploadedWithItsPhoto() throws Exception {
        CityTaskDetailsActivity details = openTask(login(), "1000000003");
        rowButton(details.findViewById(R.id.rv_data), 1, R.id.btn_bill_upload).performClick(); // the receipt of S005
        BillUploadForStoreActivity bill = next(details);
        // The photo button opens a sheet of choices, and choose taps the camera entry in it.
        bill.findViewById(R.id.id_takephoto).performClick();
        choose("拍照");
        // the system camera writes its picture to the file the app hands it
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(bill).getNextStartedActivityForResult();
        // The app passes the camera a content URI in EXTRA_OUTPUT. The test writes the picture
        // itself to the file behind that URI.
        android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        java.util.List<String> segments = output.getPathSegments(); // <root name of file_paths.xml>/<path under it>
        // The first path segment picks the directory: external storage, the cache directory, the
        // files directory, or the filesystem root otherwise. For example, segments cache, img,
        // a.jpg map to the cache directory plus img/a.jpg.
        java.io.File root = "external".equals(segments.get(0)) ? android.os.Environment.getExternalStorageDirectory()
                : "cache".equals(segments.get(0)) ? bill.getCacheDir()
                : "files".equals(segments.get(0)) ? bill.getFilesDir() : new java.io.File("/");
        java.io.File photo = new java.io.File(root, android.text.TextUtils.join("/", segments.subList(1, segments.size())));
        // The parent directories may not exist yet, so they are created before the file is opened.
        photo.getParentFile().mkdirs();
        try (java.io.OutputStream out = new java.io.FileOutputStream(photo)) {
            // A blank 64 by 48 bitmap is written as JPEG at quality 90, so the file exists and
            // decodes as an image.
            android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK is delivered as the camera would deliver it, after which the screen reads the
        // file written above.
        shadowOf(bill).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        bill.findViewById(R.id.bill_upload_btn).performClick();
        await(() -> stored("bills", "site", "S005"));
    }
}
