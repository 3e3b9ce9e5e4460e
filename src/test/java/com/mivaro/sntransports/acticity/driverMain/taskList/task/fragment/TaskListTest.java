/*
 * Checks what the task tab of DriverSurveyActivity lists for a driver logged in through
 * DriverStandIn, where a row's exception report leads, and what the history tab and the
 * workbench's completed entry list. Two helpers walk the same path: from the activity's fragments
 * to each TaskListFragment, then to its child pages. Only the page whose user-visible hint is set
 * and whose view exists is used, and within it the list inside pr_complain_list. shown reads that
 * list's adapter, while rowsOnScreen polls for laid-out rows.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    @Before
    public void setUp() throws Exception {
        DriverStandIn.start();
    }

    @After
    public void tearDown() {
        DriverStandIn.stop();
    }

    /** The shipments the page of the task tab now shown lists. */
    private static List<String> shown(DriverSurveyActivity main) {
        // shipments follows adapter order, so it includes rows not laid out on screen. Only
        // TaskDetailsBean items are counted, and the list is empty when no page is visible.
        List<String> shipments = new ArrayList<>();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            // A tab that is not a TaskListFragment gets an empty list, so its children are never
            // read.
            for (Fragment page : tab instanceof TaskListFragment ? tab.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                ListAdapter rows = page.getUserVisibleHint() && page.getView() != null
                        ? ((PullToRefreshListView) page.getView().findViewById(R.id.pr_complain_list)).getRefreshableView().getAdapter() : null;
                for (int i = 0; rows != null && i < rows.getCount(); i++) {
                    if (rows.getItem(i) instanceof TaskDetailsBean) {
                        shipments.add(((TaskDetailsBean) rows.getItem(i)).getTransportNo());
                    }
                }
            }
        }
        return shipments;
    }

    /** The rows the page of the task tab now shown lays out on the screen, once it shows some. */
    private static List<View> rowsOnScreen(DriverSurveyActivity main) {
        List<View> rows = new ArrayList<>();
        // rows is cleared on every poll, so a retry never keeps views from an earlier pass. A row
        // counts only if it is shown, has a height and holds a transport order id view. await
        // repeats until at least one row qualifies.
        await(() -> {
            rows.clear();
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                for (Fragment page : tab instanceof TaskListFragment ? tab.getChildFragmentManager().getFragments() : new ArrayList<Fragment>()) {
                    ListView list = page.getUserVisibleHint() && page.getView() != null
                            ? ((PullToRefreshListView) page.getView().findViewById(R.id.pr_complain_list)).getRefreshableView() : null;
                    for (int i = 0; list != null && i < list.getChildCount(); i++) {
                        View row = list.getChildAt(i);
                        if (row.isShown() && row.getHeight() > 0 && row.findViewById(R.id.tv_transport_order_id) != null) {
                            rows.add(row);
                        }
                    }
                }
            }
            return !rows.isEmpty();
        });
        return rows;
    }

    @Test
    public void theTaskTabShowsTheDriversCurrentShipmentsAndEachRowsActions() throws Exception {
        DriverSurveyActivity main = DriverStandIn.login();
        main.findViewById(R.id.feedback_on_route_frame).performClick();
        List<View> rows = rowsOnScreen(main);
        // The current tab is expected to list these three shipments in this order.
        assertEquals("[1000000001, 1000000004, 1000000003]", shown(main).toString());
        // the row's exception report shows its word and opens the sheet of events, each with its word
        View reportControl = rows.get(0).findViewById(R.id.ll_my_task_abnormal_report);
        assertTrue(reportControl.isShown() && reportControl.getHeight() > 0 && CoreTestSupport.find(reportControl, "异常提报") != null);
        reportControl.performClick();
        // The sheet's weather entry is looked up first; idling the main looper runs pending
        // layout, so its height is non-zero before the check.
        View weather = ShadowDialog.getLatestDialog().findViewById(R.id.ll_eltq);
        ShadowLooper.idleMainLooper();
        assertTrue(weather.getHeight() > 0 && CoreTestSupport.find(weather, "恶劣天气") != null);
        weather.performClick();
        android.content.Intent report = shadowOf(main).getNextStartedActivity();
        // The report intent carries the event type and the shipment of the first row, 1000000001.
        assertEquals("恶劣天气", report.getStringExtra("exType"));
        assertEquals("1000000001", report.getStringExtra("SHIPPING_CODE"));
    }

    @Test
    public void theHistoryTabIsReachedByATapAndListsTheFinishedShipments() throws Exception {
        DriverSurveyActivity main = DriverStandIn.login();
        main.findViewById(R.id.feedback_on_route_frame).performClick();
        rowsOnScreen(main);
        View history = main.findViewById(R.id.rl_history_task_tab);
        assertTrue(history.isShown() && history.getHeight() > 0 && CoreTestSupport.find(history, "历史任务") != null);
        history.performClick();
        // After the tap, the visible page changes, so shown is polled until only the finished
        // shipment is listed.
        await(() -> "[1000000002]".equals(shown(main).toString()));
        assertEquals(1, rowsOnScreen(main).size());
    }

    @Test
    public void theWorkbenchsCompletedCountListsOnlyFinishedShipments() throws Exception {
        DriverSurveyActivity main = DriverStandIn.login();
        // The completed entry on the workbench leads to a list, which is polled until it shows
        // something and must then hold only 1000000002.
        main.findViewById(R.id.ll_driver_home_completed).performClick();
        await(() -> !shown(main).isEmpty());
        assertEquals("[1000000002]", shown(main).toString());
    }
}
