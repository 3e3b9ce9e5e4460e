/*
 * Hosts CurrentTaskFragment on the workbench after DriverStandIn.login and checks three things:
 * the order and contents of its four task rows, the toast shown when tasks cannot load, and that
 * removing the fragment while a station request is pending still lets the progress dialog close.
 * Rows are built through the adapter's getView rather than read from the screen, so every position
 * can be checked whether or not it is laid out.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The current task with its stations (CurrentTaskFragment). Nothing in the app shows this fragment: the
 * driver's main screen only declares it as a tab field, so it is hosted there as that screen hosts its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class CurrentTaskTest {

    @Before
    public void setUp() throws Exception {
        DriverStandIn.start();
    }

    @After
    public void tearDown() {
        DriverStandIn.stop();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Hosts the tab on the driver's main screen and waits for its four task rows. */
    private static ListView showTasks(DriverSurveyActivity main, CurrentTaskFragment tab) {
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // line. A plain commit would leave it pending.
        main.getSupportFragmentManager().beginTransaction().add(R.id.id_content, tab).commitNow();
        // The pull-to-refresh view wraps the list; getRefreshableView returns the inner ListView
        // that carries the adapter.
        ListView rows = ((PullToRefreshListView) tab.getView().findViewById(R.id.current_task_pull)).getRefreshableView();
        // The tasks load asynchronously, so this waits until the adapter exists and holds exactly
        // four rows.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        return rows;
    }

    @Test
    public void theCurrentTaskShowsItsStationsBeforeTheTasksToComeAndThePastOne() throws Exception {
        DriverSurveyActivity main = DriverStandIn.login();
        CurrentTaskFragment tab = new CurrentTaskFragment();
        ListView rows = showTasks(main, tab);
        List<String> shipments = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for position i.
            shipments.add(text(rows.getAdapter().getView(i, null, rows), R.id.driver_shipping_code));
        }
        // The current task 1000000001 comes first, followed by 1000000004 and 1000000003, with
        // 1000000002 last.
        assertEquals("[1000000001, 1000000004, 1000000003, 1000000002]", shipments.toString());
        View current = rows.getAdapter().getView(0, null, rows);
        // The current task's stations are joined in order with "-".
        assertEquals("南京雨花仓-苏宁小店新街口店-苏宁小店鼓楼店", text(current, R.id.driver_logistics_center));
        assertEquals("苏A12345", text(current, R.id.driver_car_number));
    }

    @Test
    public void tasksThatCannotBeLoadedStopTheRefreshAndSaySo() throws Exception {
        DriverSurveyActivity main = DriverStandIn.login();
        // Going offline only after login lets login succeed, so only the fragment's own task
        // request fails.
        DriverStandIn.offline();
        CurrentTaskFragment tab = new CurrentTaskFragment();
        main.getSupportFragmentManager().beginTransaction().add(R.id.id_content, tab).commitNow();
        PullToRefreshListView pull = tab.getView().findViewById(R.id.current_task_pull);
        // The test waits for the refresh indicator to stop before reading the toast, since the
        // toast belongs to the same failed load.
        await(() -> !pull.isPullRefreshing());
        assertEquals("当前的网络不给力", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheTaskBeforeTheStationAnswerComesBackKeepsTheAppRunning() throws Exception {
        DriverSurveyActivity main = DriverStandIn.login();
        CurrentTaskFragment tab = new CurrentTaskFragment();
        ListView rows = showTasks(main, tab);
        // The row's in/out-station button opens a sheet whose first child is the confirm action.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.current_task_in_out_station).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        assertEquals("确定", ((TextView) sheet.getChildAt(0)).getText().toString());
        sheet.getChildAt(0).performClick();
        // Taken right after confirming, this latest dialog is the progress dialog of the station
        // request.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Removing the fragment before the station answer arrives is the case under test. The test
        // passes only if the answer's handling still closes the dialog without crashing.
        main.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        await(() -> !progress.isShowing());
    }
}
