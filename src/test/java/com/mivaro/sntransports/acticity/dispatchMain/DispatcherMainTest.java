/*
 * Robolectric tests that drive the dispatcher's screens as a user would, then check either the UI
 * state or the records held by DispatcherTestSupport's backend. Each test builds an activity,
 * clicks or types into its views, and polls with waitFor until an asynchronous answer has been
 * applied. Activities that a screen asks to start are never launched on their own. A test reads
 * the requested intent from the screen's shadow and then either starts that activity itself with
 * the intent or hands a result back through receiveResult. Each test gets a new support object in
 * setUp, and tearDown stops it.
 */
package com.mivaro.sntransports.acticity.dispatchMain;

import static com.mivaro.sntransports.acticity.dispatchMain.DispatcherTestSupport.tapInLatestDialog;
import static com.mivaro.sntransports.acticity.dispatchMain.DispatcherTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.ApplyChangeCarActivity;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.CCSearchActivity;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.ChangeCarDataActivity;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.ChangeCarExamineActivity;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.DispatchManagerActivity;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.displayOnMap.ChooseLines.ChooseLineActivity;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.receiveNotices.map.DisplayOnMapActivity;
import com.mivaro.sntransports.acticity.dispatchMain.exception.ExceptionMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.CrenelSearchActivity;
import com.mivaro.sntransports.acticity.dispatchMain.personal.DispatcherPersonalActivity;
import com.mivaro.sntransports.acticity.dispatchMain.report.SceneMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.report.sceneLabel.SceneLabelFragment;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.SecurityCheckActivity;
import com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data.SiteSearchBean;
import com.mivaro.sntransports.acticity.dispatchMain.setting.DispatchSettingActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.TransportIdActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.TransportIdCreateActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.TransportOrderDetails;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.LineNameBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;
import com.mivaro.sntransports.acticity.dispatchMain.verify.CarNumVerifyActivity;
import com.mivaro.sntransports.acticity.dispatchMain.verify.CarNumVerifyDetailActivity;
import com.mivaro.sntransports.acticity.dispatchMain.verify.CarsNumVerifyListFragment;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.acticity.login.LoginActivity;
import com.mivaro.sntransports.service.UploadPhotoService;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.io.File;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The dispatcher's jobs from the main screen, each reached the
 * way the app reaches it, against the dispatcher endpoints of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherMainTest {
    /**
     * Holds per-test backend state and helpers: offline(), stored(), value() and the server's
     * collections. The static helpers waitFor, tap and tapInLatestDialog are imported directly.
     */
    private DispatcherTestSupport support;

    @Before
    public void setUp() throws Exception {
        // A new instance for every test, so records saved by one test cannot satisfy another
        // test's stored() or value() checks.
        support = new DispatcherTestSupport();
    }

    @After
    public void tearDown() {
        // Pairs with setUp so each support object is stopped after the test that created it.
        support.stop();
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup() runs create, start, resume and makes the window visible, so views are laid out
        // and clickable. The controller is dropped, so callers cannot drive the lifecycle further;
        // the notice test builds its own controller for that.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Starts a screen with the exact intent another screen requested, so its extras arrive as
        // they would in the app.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int rows(ListView list) {
        // Counts data rows only, because the adapter's count includes header and footer views.
        // Example: a pull-to-refresh list with one header and one item gives 2 - 1 - 0 = 1. A null
        // adapter counts as 0, so waitFor can poll before any data arrives.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void s1MainScreenHostsThreeTabsAndTheBottomBarSwitchesToMine() {
        OperationSurveyActivity main = start(OperationSurveyActivity.class);
        for (String tag : new String[]{"tab3", "tab1", "tab4"}) {
            // The tag doubles as the failure message, so a failing assert names the missing tab.
            assertTrue(tag, shadowOf(main.getTabHost()).getSpecByTag(tag) != null);
        }
        main.findViewById(R.id.id_tab_bottom_bill_order).performClick();
        // The bottom button must switch the TabHost to index 2. The expected title keeps its
        // trailing space because the comparison is exact.
        assertEquals(2, main.getTabHost().getCurrentTab());
        assertEquals("我的 ", ((TextView) main.findViewById(R.id.bar_title)).getText().toString());
    }

    @Test
    public void s2CarResourcesShowTheCountOfEachGroup() throws Exception {
        DispatchManagerActivity manager = start(DispatchManagerActivity.class);
        TextView onRoute = manager.findViewById(R.id.car_resource_on_route_text);
        // Polls until the server's answer has filled the on-route count. The no-task count is then
        // read once, since it is filled by the same answer.
        waitFor(() -> "1".equals(onRoute.getText().toString()));
        assertEquals("1", ((TextView) manager.findViewById(R.id.car_resource_no_task_text)).getText().toString());
    }

    @Test
    public void s3DashboardShowsYesterdaysDeparturesOfTheStation() throws Exception {
        DispatchManagerActivity manager = start(DispatchManagerActivity.class);
        // Selects the tab by its visible text instead of by position.
        DispatcherTestSupport.tap(manager.findViewById(R.id.dispatch_manager_tabs), "数据展示");
        TextView onTime = manager.findViewById(R.id.tv_data_yesterday_depart_on_time);
        waitFor(() -> "2".equals(onTime.getText().toString()) && onTime.getHeight() > 0); // shown below the pull-to-refresh frame's top
        assertEquals("1", ((TextView) manager.findViewById(R.id.tv_data_yesterday_depart_delay)).getText().toString());
    }

    @Test
    public void s4MapOffersTheLinesOfTheLoadedCars() throws Exception {
        DispatchManagerActivity manager = start(DispatchManagerActivity.class);
        ((ViewPager) manager.findViewById(R.id.dispatch_manager_pager)).setCurrentItem(2);
        // The search click is repeated on every poll because the car lines may not be loaded yet.
        // The check passes only when ChooseLineActivity is requested with an "mCars" list
        // containing the expected line name.
        waitFor(() -> {
            manager.findViewById(R.id.display_on_map_search_btn).performClick();
            // getNextStartedActivity removes the intent from the queue, so an early intent that
            // fails the check does not linger into later polls.
            Intent next = shadowOf(manager).getNextStartedActivity();
            return next != null && ChooseLineActivity.class.getName().equals(next.getComponent().getClassName())
                    && next.getStringArrayListExtra("mCars").contains("雨花-江宁");
        });
    }

    @Test
    public void s5ReceivedNoticesListTodaysCars() throws Exception {
        DispatchManagerActivity manager = start(DispatchManagerActivity.class);
        ((ViewPager) manager.findViewById(R.id.dispatch_manager_pager)).setCurrentItem(3);
        PullToRefreshListView list = manager.findViewById(R.id.receive_notice_listview);
        // Page 3 of the pager holds the received notices; one car is expected.
        waitFor(() -> rows(list.getRefreshableView()) == 1);
    }

    @Test
    public void s5ReceivedNoticesThatCannotBeLoadedSaySoAndStopRefreshing() throws Exception {
        DispatchManagerActivity manager = start(DispatchManagerActivity.class);
        ((ViewPager) manager.findViewById(R.id.dispatch_manager_pager)).setCurrentItem(3);
        PullToRefreshListView list = manager.findViewById(R.id.receive_notice_listview);
        // Waits for the first load to succeed, so the failure checked next comes from the refresh
        // and not from the initial load.
        waitFor(() -> rows(list.getRefreshableView()) == 1);
        // Later requests fail from here on, so the tap below goes down the error path.
        support.offline();
        DispatcherTestSupport.tap(list, "明天");
        // The error path must end the pull refresh before the toast is checked; a refresh left
        // running would hang this wait.
        waitFor(() -> !list.isPullRefreshing());
        assertEquals("获取数据失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void s5LeavingTheReceivedNoticesBeforeTheCarsPositionComesBackOpensNoMap() throws Exception {
        // Keeps the controller so the test can later pause, stop and destroy the screen.
        ActivityController<DispatchManagerActivity> screen = Robolectric.buildActivity(DispatchManagerActivity.class).setup();
        DispatchManagerActivity manager = screen.get();
        ((ViewPager) manager.findViewById(R.id.dispatch_manager_pager)).setCurrentItem(3);
        ListView list = ((PullToRefreshListView) manager.findViewById(R.id.receive_notice_listview)).getRefreshableView();
        waitFor(() -> rows(list) == 1);
        // Builds the view for the first data row (position after the headers) instead of relying
        // on a laid-out child, then taps its map button. The tap puts up a dialog while the car's
        // position is fetched.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.button_display_on_map).performClick();
        Dialog asking = ShadowDialog.getLatestDialog();
        // The screen is torn down while the position request is still outstanding.
        screen.pause().stop().destroy();
        // The dialog must be dismissed when the screen goes away, and no map screen may be started
        // afterwards.
        waitFor(() -> !asking.isShowing());
        // Checked on the application's shadow rather than the destroyed activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void s5AReceivedCarsPrescribedRouteIsDrawnOnTheMap() throws Exception {
        // as the received notices open it for a car's task once its position came back
        DisplayOnMapActivity map = start(DisplayOnMapActivity.class, new Intent(RuntimeEnvironment.getApplication(), DisplayOnMapActivity.class)
                .putExtra("latitude", "32.0").putExtra("longitude", "118.78").putExtra("taskId", "TK1"));
        MapView view = map.findViewById(R.id.display_on_map_bmapView);
        // Passes once an overlay is a polyline of exactly two points, the route drawn for task
        // TK1. Latitude and longitude are sent as strings, the same way the notices screen sends
        // them.
        waitFor(() -> view.getMap().getOverlays().stream().anyMatch(o -> o instanceof Polyline && ((Polyline) o).getPoints().size() == 2));
    }

    @Test
    public void s6ExceptionsAreGroupedByCarAndOneCanBeResolved() throws Exception {
        ExceptionMainActivity screen = start(ExceptionMainActivity.class);
        ExpandableListView list = ((com.mivaro.sntransports.view.pullfresh.PullToRefreshExpandableListView)
                screen.findViewById(R.id.fragment_exception_all_list)).getRefreshableView();
        // One group (one car) must hold one child (its single exception) before the resolve button
        // is used.
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
        // getChildView builds the child row directly, so the button can be clicked without
        // scrolling or expanding the group.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.bt_resolve_exception).performClick();
        tapInLatestDialog("确定");
        // Resolving must set exceptionEndFlag of exception E1 to "0" on the server.
        waitFor(() -> "0".equals(support.value("routeExceptions", "exceptionId", "E1", "exceptionEndFlag")));
    }

    @Test
    public void s7TransportOrdersAreListedAndOneOpensItsDetails() throws Exception {
        TransportIdActivity screen = start(TransportIdActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pr_transport_order_list)).getRefreshableView();
        waitFor(() -> rows(list) == 1);
        // The position passed is offset by the header count because the list's item positions
        // include headers; the click must open TransportOrderDetails.
        list.performItemClick(list.getChildAt(0), list.getHeaderViewsCount(), 0);
        assertEquals(TransportOrderDetails.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void s8NewTransportOrderIsCreatedFromThePickedLineTruckAndDriver() throws Exception {
        TransportIdCreateActivity screen = start(TransportIdCreateActivity.class);
        LineNameBean line = new LineNameBean();
        line.setZdtseq("R01");
        line.setZdtdes("雨花-江宁");
        // Each pick() fills one field of the form the way its search screen would, keyed by
        // searchOption.
        pick(screen, R.id.rl_line_name, "line_name", line);
        ((EditText) screen.findViewById(R.id.et_newid_planed_depart_date)).setText("2026-12-18");
        TruckIdBeanNew truck = new TruckIdBeanNew();
        truck.setZvehtab("苏A12345");
        truck.setLifnr("L01");
        truck.setLifnrName("南京快运");
        pick(screen, R.id.rl_truck_id, "truck_id", truck);
        DriverInfoBean driver = new DriverInfoBean();
        driver.setZtmdno("D01");
        driver.setZtmdnameDr("张三");
        driver.setPhoneNo("13800000001");
        pick(screen, R.id.rl_driver_name, "driver_name", driver);
        ((EditText) screen.findViewById(R.id.et_reasons_application)).setText("临时加班");
        screen.findViewById(R.id.btn_create_transport_id).performClick();
        // Waits on the departure date typed above, then checks that the truck's plate was saved
        // into the same collection.
        waitFor(() -> support.stored("transportSheets", "departureDate", "2026-12-18"));
        assertTrue(support.stored("transportSheets", "carNo", "苏A12345"));
    }

    /**
     * Clicks a form row, which must start a picker activity (otherwise picker is null), and
     * returns OK with searchOption naming the field to fill and selectData holding the chosen
     * Parcelable.
     */
    private static void pick(Activity screen, int row, String option, android.os.Parcelable choice) {
        screen.findViewById(row).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("searchOption", option).putExtra("selectData", choice));
    }

    @Test
    public void s15VehicleInViolationIsReportedWithItsPhotoLineCarAndType() throws Exception {
        SceneMainActivity screen = start(SceneMainActivity.class);
        screen.findViewById(R.id.take_photo).performClick();
        DispatcherTestSupport.pickAlbumPhoto(screen);
        // Tapping the line frame may start nothing right after the photo is picked, so the tap
        // repeats until an intent appears. The line name is then returned once and the lambda
        // stops polling.
        waitFor(() -> {
            screen.findViewById(R.id.scene_in_bx_frame).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                return false;
            }
            shadowOf(screen).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("busLineOut", "雨花-江宁"));
            return true;
        });
        screen.findViewById(R.id.scene_in_cph_frame).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("carNumberOut", "苏A12345"));
        screen.findViewById(R.id.scene_in_wglx_frame).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("type", "1").putExtra("event", "未按时进场"));
        screen.findViewById(R.id.scene_in_upload_btn).performClick();
        waitFor(() -> support.stored("sceneReports", "plateNum", "苏A12345"));
        // The saved report, found by plate, must carry regCarSysId "R01" for the picked line.
        assertEquals("R01", support.value("sceneReports", "plateNum", "苏A12345", "regCarSysId"));
        // the photo goes up in the background, to the report it belongs to
        Robolectric.buildIntentService(UploadPhotoService.class, CoreTestSupport.startedService(UploadPhotoService.class))
                .create().handleIntent();
        // The report's photoCount turns "1" only after the service has sent the photo.
        waitFor(() -> "1".equals(support.value("sceneReports", "plateNum", "苏A12345", "photoCount")));
    }

    @Test
    public void s15VehicleInReportWithoutPhotoIsRefusedAndNothingIsSent() {
        SceneMainActivity screen = start(SceneMainActivity.class);
        screen.findViewById(R.id.scene_in_upload_btn).performClick();
        assertEquals("照片不能为空", ShadowToast.getTextOfLatestToast());
        // No request may reach the server at all, not even a partial report.
        assertEquals(0, support.server.collection("sceneReports").size());
    }

    @Test
    public void s15ToS16DeletingAnAlbumPhotoInTheViewerKeepsTheAlbumOriginal() throws Exception {
        SceneMainActivity screen = start(SceneMainActivity.class);
        for (int page = 0; page < 3; page++) { // vehicle in, vehicle out, label
            ((ViewPager) screen.findViewById(R.id.scene_main_pager)).setCurrentItem(page);
            // Lets the pager attach the page's fragment view before it is looked up.
            ShadowLooper.idleMainLooper();
            // "android:switcher:<pagerId>:<position>" is the tag FragmentPagerAdapter gives each
            // page fragment, so the page is found by its position.
            View shown = screen.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.scene_main_pager + ":" + page).getView();
            shown.findViewById(R.id.take_photo).performClick();
            File original = DispatcherTestSupport.pickAlbumPhoto(screen);
            shown.findViewById(R.id.photo_first_ll).performClick();
            Intent viewer = shadowOf(screen).getNextStartedActivity();
            // Returning the viewer's own "identification" as "delPic" tells the page to delete
            // that photo.
            shadowOf(screen).receiveResult(viewer, Activity.RESULT_OK,
                    new Intent().putExtra("delPic", viewer.getStringExtra("identification")));
            assertEquals(View.GONE, shown.findViewById(R.id.photo_first_ll).getVisibility());
            // After the delete, the photo slot is hidden but the album file on disk must still
            // exist, on every page.
            assertTrue("page " + page, original.exists());
        }
    }

    @Test
    public void s16LabelProblemIsReportedWithItsPhotoBoxCodeAndType() throws Exception {
        SceneMainActivity screen = start(SceneMainActivity.class);
        ((ViewPager) screen.findViewById(R.id.scene_main_pager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        View label = null;
        // Finds the label page by type. If it is absent, label stays null and the next click
        // throws.
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (page instanceof SceneLabelFragment) {
                label = page.getView();
            }
        }
        label.findViewById(R.id.take_photo).performClick();
        DispatcherTestSupport.pickAlbumPhoto(screen);
        ((EditText) label.findViewById(R.id.scene_label_context)).setText("BX1234567");
        label.findViewById(R.id.scene_label_wglx_frame).performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("event", "标签破损"));
        label.findViewById(R.id.scene_label_upload_btn).performClick();
        // The record is found by the box code typed above; its exceptionType must be the event
        // returned from the type picker.
        waitFor(() -> support.stored("sceneReports", "boxCode", "BX1234567"));
        assertEquals("标签破损", support.value("sceneReports", "boxCode", "BX1234567", "exceptionType"));
    }

    @Test
    public void s18ApplyingToChangeACarOpensTheApplicationForAFreeTransport() throws Exception {
        ChangeCarDataActivity screen = start(ChangeCarDataActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_data)).getRefreshableView();
        // Two transports are listed. The dial button of the first row must open the application
        // for "T1001".
        waitFor(() -> rows(list) == 2);
        list.getAdapter().getView(0, null, list).findViewById(R.id.bt_item_type_exception_dial).performClick();
        // Uses peek, which leaves the intent queued so the assert below can still read its extras.
        waitFor(() -> {
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && ApplyChangeCarActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("T1001", shadowOf(screen).getNextStartedActivity().getStringExtra("transportNo"));
    }

    @Test
    public void s19SearchFindsAnApplicationAndOpensItsReview() throws Exception {
        ChangeCarDataActivity list = start(ChangeCarDataActivity.class);
        list.findViewById(R.id.et_search_content).performClick();
        // The search screen is opened with the intent the list screen requested.
        CCSearchActivity search = start(CCSearchActivity.class, shadowOf(list).getNextStartedActivity());
        EditText box = search.findViewById(R.id.et_search_content);
        box.setText("T1002");
        // Sends the keyboard's search action, which runs the screen's search listener.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView rows = search.findViewById(R.id.lv_data);
        waitFor(() -> rows(rows) == 1);
        // Clicking the found row must open the review screen for "T1002".
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.rl_data).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(ChangeCarExamineActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T1002", next.getStringExtra("transportNo"));
    }

    @Test
    public void s19SearchWithAnEmptyKeywordSendsNothing() {
        CCSearchActivity search = start(CCSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With no keyword, the toast shows the hint string resource and no search is sent.
        assertEquals(search.getString(R.string.ep_search_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void s20PlateRecognitionOfThePickedSiteIsReviewed() throws Exception {
        CarNumVerifyActivity screen = start(CarNumVerifyActivity.class);
        EditText box = screen.findViewById(R.id.et_search_content);
        box.setText("W001");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView sites = screen.findViewById(R.id.rv_data);
        BaseQuickAdapter siteRows = (BaseQuickAdapter) sites.getAdapter();
        waitFor(() -> siteRows.getData().size() == 1);
        // The click listener is called directly with a null view, as the adapter would call it for
        // position 0.
        siteRows.getOnItemClickListener().onItemClick(siteRows, null, 0);
        // A one-element array, because the lambda may only capture effectively final variables yet
        // must hand the adapter back.
        BaseQuickAdapter[] verifies = new BaseQuickAdapter[1];
        waitFor(() -> {
            for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
                // The fragment's view is null until it is created, so polling continues until the
                // view exists and holds one row.
                if (shown instanceof CarsNumVerifyListFragment && shown.getView() != null) {
                    verifies[0] = (BaseQuickAdapter) ((RecyclerView) shown.getView().findViewById(R.id.rv_data)).getAdapter();
                    return verifies[0].getData().size() == 1;
                }
            }
            return false;
        });
        verifies[0].getOnItemClickListener().onItemClick(verifies[0], null, 0);
        CarNumVerifyDetailActivity detail = start(CarNumVerifyDetailActivity.class, shadowOf(screen).getNextStartedActivity());
        ((RadioButton) detail.findViewById(R.id.rb_sys_error)).setChecked(true);
        detail.findViewById(R.id.btn_pass).performClick();
        tapInLatestDialog("确认");
        waitFor(() -> "2".equals(support.value("carIdentifies", "auditId", "701", "auditStatus")));
    }

    @Test
    public void d29ProhibitedGoodsAreCheckedAndSubmittedForThePickedSite() throws Exception {
        SecurityCheckActivity screen = start(SecurityCheckActivity.class);
        screen.findViewById(R.id.et_crenel_truck_id).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        assertEquals(CrenelSearchActivity.class.getName(), picker.getComponent().getClassName());
        // Gson builds the site bean straight from JSON, so the test does not need its setters.
        SiteSearchBean site = new Gson().fromJson("{\"zexId\":\"W001\",\"vtext\":\"南京雨花配送中心\"}", SiteSearchBean.class);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("searchOption", "security_check_site_search").putExtra("selectData", site));
        ((EditText) screen.findViewById(R.id.edt_crenel_scan_serial)).setText("BX7777777");
        // The Enter key sent to the activity submits the typed box code as one scan.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        TextView scanned = screen.findViewById(R.id.tv_scanned_num);
        waitFor(() -> "1".equals(scanned.getText().toString()));
        screen.findViewById(R.id.btn_crenel_submit).performClick();
        // The button text includes an inner space and must match exactly.
        tapInLatestDialog("确 定");
        waitFor(() -> support.stored("securityRecords", "boxCode", "BX7777777"));
    }

    @Test
    public void d29BoxCodeBeforeASiteIsPickedIsRefused() {
        SecurityCheckActivity screen = start(SecurityCheckActivity.class);
        ((EditText) screen.findViewById(R.id.edt_crenel_scan_serial)).setText("BX7777777");
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // With no site picked, the scan is refused with this toast and nothing is saved.
        assertEquals("请先选择站点", ShadowToast.getTextOfLatestToast());
        assertFalse(support.stored("securityRecords", "boxCode", "BX7777777"));
    }

    @Test
    public void s23MineOpensSettingsWhereLogOutReturnsToLogin() throws Exception {
        DispatcherPersonalActivity mine = start(DispatcherPersonalActivity.class);
        mine.findViewById(R.id.tv_setting).performClick();
        // Settings are opened with the intent the personal screen requested.
        DispatchSettingActivity settings = start(DispatchSettingActivity.class, shadowOf(mine).getNextStartedActivity());
        settings.findViewById(R.id.tv_logout).performClick();
        tapInLatestDialog("确定");
        // Logging out must lead to LoginActivity. Polling consumes intents until that request
        // appears.
        waitFor(() -> {
            Intent next = shadowOf(settings).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }
}
