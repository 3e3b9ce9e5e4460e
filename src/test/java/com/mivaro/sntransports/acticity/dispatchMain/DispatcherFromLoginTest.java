/*
 * Runs dispatcher screens starting from the login as A10001. logIn enters the credentials, builds
 * the OperationSurveyActivity that the login starts, and closes the notice. tab builds a tab's
 * screen from the intent of its TabHost spec, and open and start follow a tap to the next screen
 * while asserting its class. pick drives the search pickers, including the extra group step some
 * lines need, and hands each result back to the form by hand. Most checks poll with
 * DispatcherTestSupport.waitFor until the server's answer has reached the list.
 */
package com.mivaro.sntransports.acticity.dispatchMain;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.find;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.nextStarted;
import static com.mivaro.sntransports.acticity.dispatchMain.DispatcherTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.DispatchManagerActivity;
import com.mivaro.sntransports.acticity.dispatchMain.dispatcher.receiveNotices.map.DisplayOnMapActivity;
import com.mivaro.sntransports.acticity.dispatchMain.exception.ExceptionMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.OverTimeApplyActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.OverTimeDetailsActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.OverTimeListMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.report.SceneMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.report.sceneLabel.SceneLabelFragment;
import com.mivaro.sntransports.acticity.dispatchMain.transport.SearchExpandInfoActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.TransportIdActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.TransportIdCreateActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.TransportOrderDetails;
import com.mivaro.sntransports.acticity.dispatchMain.transport.TransportSearchActivity;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.acticity.login.LoginActivity;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshExpandableListView;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dispatcher jobs run from the login of A10001 against the stand-in as AppServer.startForApp mounts
 * it: transport orders, received notices, exceptions, transport plan management and the
 * on-site report pickers, the notice after the login and overtime applications.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherFromLoginTest {
    /**
     * Created before each test and stopped after it. s23 asks its server whether a session is
     * still current.
     */
    private CoreTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new CoreTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The main screen LoginActivity opens for the user, once the notice it shows is closed. */
    static OperationSurveyActivity logIn(String user) throws Exception {
        // The login screen is opened and submitted with the user's id and password, like a user
        // would do.
        LoginActivity login = CoreTestSupport.openLogin();
        CoreTestSupport.submit(login, user, "Abc12345");
        // The main screen is built from the intent the login started.
        OperationSurveyActivity main = Robolectric.buildActivity(OperationSurveyActivity.class, nextStarted(login)).setup().get();
        // Closes the notice the main screen shows after the login, so the dialogs later steps tap
        // are the ones they open.
        CoreTestSupport.closeNotice();
        return main;
    }

    /** The screen of the main screen's tab, started by the tab's intent. */
    private static Activity tab(OperationSurveyActivity main, String tab) throws Exception {
        // The tab's spec is found by its tag on the shadow of the TabHost, and the spec's shadow
        // gives the intent the tab's content runs.
        Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tab)).getContentAsIntent();
        // The class named in the intent is loaded and checked to be an Activity, then built with
        // that intent.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Taps the view of the tab's screen and opens the screen that tap starts. */
    private static <T extends Activity> T open(OperationSurveyActivity main, String tab, int view, Class<T> screen) throws Exception {
        Activity host = tab(main, tab);
        host.findViewById(view).performClick();
        return start(screen, nextStarted(host));
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Asserts the started class before building it, so a wrong screen fails with both class
        // names.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static int rows(ListView list) {
        // Counts data rows only, leaving out header and footer views. For example, a count of 4
        // with one header and one footer gives 2. It returns 0 while no adapter is set.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Opens the picker the row of the form starts, taps its first result, and hands the choice back. */
    private static void pick(Activity form, int row, String typed) throws Exception {
        form.findViewById(row).performClick();
        // Kept so the picker's result can be delivered to the form for this request at the end.
        Intent pickerIntent = nextStarted(form);
        TransportSearchActivity picker = start(TransportSearchActivity.class, pickerIntent);
        ListView list = picker.findViewById(R.id.lv_data);
        // A null text takes the first result unfiltered. Otherwise the search runs for the text
        // first.
        if (typed != null) {
            EditText search = picker.findViewById(R.id.et_search_content);
            search.setText(typed);
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        waitFor(() -> rows(list) > 0);
        // The first shown row is clicked at position 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        if (!picker.isFinishing()) {
            // a line with capacity groups: the group is chosen on the next screen
            Intent groupsIntent = nextStarted(picker);
            // The group screen must be the one started; its first group is chosen through the
            // adapter's listener with a null view.
            SearchExpandInfoActivity groups = start(SearchExpandInfoActivity.class, groupsIntent);
            RecyclerView rows = groups.findViewById(R.id.lv_data);
            BaseQuickAdapter adapter = (BaseQuickAdapter) rows.getAdapter();
            adapter.getOnItemClickListener().onItemClick(adapter, null, 0);
            // The group screen must have set RESULT_OK. Its result is then given to the picker,
            // which is expected to finish with its own result.
            assertEquals(Activity.RESULT_OK, shadowOf(groups).getResultCode());
            shadowOf(picker).receiveResult(groupsIntent, Activity.RESULT_OK, shadowOf(groups).getResultIntent());
        }
        // The latest toast is the failure message, so a refused pick shows what the picker told
        // the user.
        assertEquals(ShadowToast.getTextOfLatestToast(), Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(form).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void theNewestNoticeShowsAfterTheLogin() throws Exception {
        // Uses the shared logIn, which leaves the notice open, unlike the logIn of this class.
        CoreTestSupport.logIn("A10001");
        waitFor(() -> CoreTestSupport.latestDialogShows("新版本说明"));
        assertTrue(CoreTestSupport.latestDialogShows("任务列表新增站点到达提醒，卸货扫码更快。"));
    }

    @Test
    public void s23TheMineTabsQuitButtonLogsOutToTheLogin() throws Exception {
        OperationSurveyActivity main = logIn("A10001");
        // The token is read before logging out, so the server can be asked about that exact
        // session afterwards.
        String token = SNTransportApplication.getInstance().getmUser().getToken();
        Activity mine = tab(main, "tab4");
        // The quit button is found by its shown text in the Mine screen's window.
        DispatcherTestSupport.tap(mine.getWindow().getDecorView(), "退出登录");
        DispatcherTestSupport.tapInLatestDialog("确定");
        assertEquals(LoginActivity.class.getName(), nextStarted(mine).getComponent().getClassName());
        // After the logout the server no longer holds this token as A10001's current session.
        assertFalse(support.server.core().isCurrentSession("A10001", token));
    }

    @Test
    public void s22AnOvertimeApplicationIsListedWithItsLineTruckDriverAndDate() throws Exception {
        OperationSurveyActivity main = logIn("A10001");
        OverTimeListMainActivity applications = open(main, "tab3", R.id.tv_jbsq, OverTimeListMainActivity.class);
        applications.findViewById(R.id.app_ll_add_new_apply).performClick();
        OverTimeApplyActivity apply = start(OverTimeApplyActivity.class, nextStarted(applications));
        // The line is picked by searching for a typed text. The truck is picked as the first
        // unfiltered result.
        pick(apply, R.id.rl_line_name, "江宁");
        pick(apply, R.id.rl_truck_id, null);
        // Filling the driver's name in from the truck is asynchronous, so the test waits for it.
        waitFor(() -> "张三".equals(((TextView) apply.findViewById(R.id.et_newid_driver_name)).getText().toString())); // the truck's driver
        apply.findViewById(R.id.rl_depart_date).performClick();
        // The date picker is a dialog; its option is waited for and tapped by the text it shows.
        waitFor(() -> CoreTestSupport.latestDialogShows("2026-12-17"));
        DispatcherTestSupport.tapInLatestDialog("2026-12-17");
        ((EditText) apply.findViewById(R.id.et_apply_reason)).setText("节前加班");
        apply.findViewById(R.id.take_photo).performClick();
        // Supplies the album image that the photo button asked for.
        DispatcherTestSupport.pickAlbumPhoto(apply);
        apply.findViewById(R.id.btn_create_overtime_application).performClick();
        waitFor(apply::isFinishing);

        // A new list screen is built, so it loads again and includes the new application.
        OverTimeListMainActivity again = open(main, "tab3", R.id.tv_jbsq, OverTimeListMainActivity.class);
        ListView list = ((PullToRefreshListView) again.findViewById(R.id.pr_applied_list)).getRefreshableView();
        waitFor(() -> rows(list) == 2);
        View row = list.getAdapter().getView(1, null, list); // after the application of the seed
        assertEquals("雨花-江宁", text(row, R.id.tv_line_name));
        assertEquals("苏A12345", text(row, R.id.tv_transport_truck_id));
        assertEquals("张三", text(row, R.id.tv_driver_name));
        assertEquals("2026-12-17", text(row, R.id.tv_plane_depart));
        // The tap uses the same position whose view was built and checked above.
        list.performItemClick(row, 1, 0);
        OverTimeDetailsActivity details = start(OverTimeDetailsActivity.class, nextStarted(again));
        View shown = details.getWindow().getDecorView();
        assertEquals("雨花-江宁", text(shown, R.id.tv_line_name));
        assertEquals("苏A12345", text(shown, R.id.tv_truck_id));
        assertEquals("张三", text(shown, R.id.tv_driver_name));
        assertEquals("2026-12-17", text(shown, R.id.tv_plan_depart_time));
    }

    @Test
    public void s8AndS7AnOrderMadeThroughTheLineGroupTruckAndDriverPickersIsListedWithItsDetails() throws Exception {
        OperationSurveyActivity main = logIn("A10001");
        TransportIdActivity orders = open(main, "tab3", R.id.tv_yxdh, TransportIdActivity.class);
        orders.findViewById(R.id.app_ll_add_new_transport).performClick();
        TransportIdCreateActivity create = start(TransportIdCreateActivity.class, nextStarted(orders));
        // The line is searched by the typed text. The group step of pick runs when the chosen line
        // has groups.
        pick(create, R.id.rl_line_name, "雨花");
        // Today's date in yyyy-MM-dd form is typed into the field and expected back on the details
        // screen.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        ((EditText) create.findViewById(R.id.et_newid_planed_depart_date)).setText(today);
        pick(create, R.id.rl_truck_id, null);
        pick(create, R.id.rl_driver_name, null);
        ((EditText) create.findViewById(R.id.et_reasons_application)).setText("临时加班");
        create.findViewById(R.id.btn_create_transport_id).performClick();
        waitFor(create::isFinishing);

        TransportIdActivity again = open(main, "tab3", R.id.tv_yxdh, TransportIdActivity.class);
        ListView list = ((PullToRefreshListView) again.findViewById(R.id.pr_transport_order_list)).getRefreshableView();
        waitFor(() -> rows(list) == 2);
        // The adapter positions include header views. For example, with one header the created
        // order is at position 2.
        int created = list.getHeaderViewsCount() + 1; // after the order of the seed
        list.performItemClick(list.getAdapter().getView(created, null, list), created, 0);
        TransportOrderDetails details = start(TransportOrderDetails.class, nextStarted(again));
        assertEquals("雨花-江宁", ((TextView) details.findViewById(R.id.tv_transport_details_line_name)).getText().toString());
        assertEquals("张三", ((TextView) details.findViewById(R.id.tv_transport_details_driver_name)).getText().toString());
        assertEquals(today, ((TextView) details.findViewById(R.id.tv_transport_details_plane_depart_date)).getText().toString());
    }

    @Test
    public void s5TheReceivedCarIsCountedAndItsPositionOpensOnTheMap() throws Exception {
        OperationSurveyActivity main = logIn("A10001");
        DispatchManagerActivity manager = (DispatchManagerActivity) tab(main, "tab1"); // its bottom-bar button is hidden
        ((ViewPager) manager.findViewById(R.id.dispatch_manager_pager)).setCurrentItem(3);
        ListView list = ((PullToRefreshListView) manager.findViewById(R.id.receive_notice_listview)).getRefreshableView();
        waitFor(() -> rows(list) == 1);
        assertEquals("今日应收车辆1辆，共120件", ((TextView) manager.findViewById(R.id.tv_receive_notice_summary)).getText().toString());

        // The adapter builds the first data row's view, after the headers, and its map button is
        // tapped.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.button_display_on_map).performClick();
        Intent map = nextStarted(manager);
        assertEquals(DisplayOnMapActivity.class.getName(), map.getComponent().getClassName());
        // The latitude goes to the map screen as a string extra.
        assertEquals("32.0", map.getStringExtra("latitude"));
    }

    @Test
    public void s6AnExceptionIsLocatedOnTheMap() throws Exception {
        // The login is needed for the session. The screen itself is built directly.
        logIn("A10001");
        ExceptionMainActivity screen = Robolectric.buildActivity(ExceptionMainActivity.class).setup().get(); // nothing opens it
        ExpandableListView list = ((PullToRefreshExpandableListView) screen.findViewById(R.id.fragment_exception_all_list)).getRefreshableView();
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        // The adapter builds the view of the first child of the first group, and its locate button
        // is tapped.
        list.getExpandableListAdapter().getChildView(0, 0, true, null, list).findViewById(R.id.child_ex_locate_btn).performClick();

        DisplayOnMapActivity map = start(DisplayOnMapActivity.class, nextStarted(screen));
        MapView view = map.findViewById(R.id.display_on_map_bmapView);
        // The map centre is set asynchronously, so the test polls until the map status has a
        // target.
        waitFor(() -> view.getMap().getMapStatus() != null && view.getMap().getMapStatus().target != null);
        assertEquals(new LatLng(31.95, 118.84), view.getMap().getMapStatus().target);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aTransportPlanItemOpensItsPlansAndTheirSearch() throws Exception {
        Activity main = tab(logIn("A10001"), "tab3");
        main.findViewById(R.id.tv_ysjhgl).performClick();
        Activity query = CoreTestSupport.open(nextStarted(main));
        RecyclerView items = query.findViewById(R.id.rl_data_list);
        // Measured and laid out to the same fixed area as CarrierTest.row, so the first item has a
        // view holder to click.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1920);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity plans = CoreTestSupport.open(nextStarted(query));
        assertEquals("未发车", text(plans.getWindow().getDecorView(), R.id.sub_title));
        ListView list = ((PullToRefreshListView) plans.findViewById(R.id.lv_data)).getRefreshableView();
        // At least one plan row must load before the search is opened.
        waitFor(() -> rows(list) > 0);

        plans.findViewById(R.id.rl_search).performClick();
        Activity search = CoreTestSupport.open(nextStarted(plans));
        EditText keyword = search.findViewById(R.id.et_search_content);
        keyword.setText("江宁");
        // Sends the search action to run the query for the typed keyword.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv_data);
        waitFor(() -> found.getAdapter().getCount() == 1);
    }

    /** Taps the picker row, chooses the option showing the text and hands the choice back. */
    private static void choose(SceneMainActivity scene, View page, int row, String option) {
        // The row lives on a pager page, but the picker is started through the scene activity and
        // its result goes back to it.
        page.findViewById(row).performClick();
        Intent picker = shadowOf(scene).getNextStartedActivity();
        Activity options = CoreTestSupport.open(picker);
        // The option is found by its shown text in the picker's window and tapped.
        find(options.getWindow().getDecorView(), option).performClick();
        // The picker's own result code and intent are delivered to the scene for this picker's
        // request.
        shadowOf(scene).receiveResult(picker, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
    }

    @Test
    public void theOnSiteReportPickersShowTheirEventsAndReturnTheChosenOne() throws Exception {
        Activity main = tab(logIn("A10001"), "tab3");
        main.findViewById(R.id.tv_xctb).performClick();
        SceneMainActivity scene = CoreTestSupport.open(nextStarted(main));
        // The first page's views are found through the whole window of the scene.
        View vehicleIn = scene.getWindow().getDecorView();
        choose(scene, vehicleIn, R.id.scene_in_wglx_frame, "踩货");
        assertEquals("踩货", text(vehicleIn, R.id.scene_in_wglx_context));

        ((ViewPager) scene.findViewById(R.id.scene_main_pager)).setCurrentItem(2);
        // Runs the pending page change so the label page's fragment and view exist.
        ShadowLooper.idleMainLooper();
        View label = null;
        // The label page is found by its fragment type among the scene's fragments. If several
        // match, the last one is kept.
        for (Fragment page : scene.getSupportFragmentManager().getFragments()) {
            if (page instanceof SceneLabelFragment) {
                label = page.getView();
            }
        }
        choose(scene, label, R.id.scene_label_wglx_frame, "手写标签");
        assertEquals("手写标签", text(label, R.id.scene_label_wglx_context));
    }
}
