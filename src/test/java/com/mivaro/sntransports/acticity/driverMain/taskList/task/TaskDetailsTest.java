/*
 * Covers task detail screens: a history task's operation log, the route-plan task's store list,
 * the trunk task's log, navigating to and arriving at the next store, the store fences on the map,
 * and city-allocation arrival. Screens come from login and openTask or are built from intents.
 * next() builds the activity a screen started, nextScreen gives only its class name, and station()
 * reads a station's field from DriverStandIn, where status "1" follows an arrival.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.at;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.login;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.next;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.nextScreen;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.openTask;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.station;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.DischargeListActivity;
import com.mivaro.sntransports.acticity.driverMain.location.CurrentPositionActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.map.CarNavigationBActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.navigation.map.CarRouterBActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class TaskDetailsTest {

    @Before
    public void setUp() throws Exception {
        DriverStandIn.start();
    }

    @After
    public void tearDown() {
        DriverStandIn.stop();
    }

    @Test
    public void aHistoryTaskShowsItsOperationLog() {
        // a finished task of the history tab (its operation log is kept by the stand-in's carrier part)
        TaskDetailsBean task = new Gson().fromJson("{\"transportNo\":\"TS30003\",\"status\":\"3\",\"stationList\":[{\"stationCode\":\"W001\","
                + "\"stationDesc\":\"南京雨花仓\",\"stationOrder\":\"1\",\"status\":\"2\"}]}",
                TaskDetailsBean.class);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TaskDetailsActivity.class)
                .putExtra("task_detail", task).putExtra("isHistory", true);
        TaskDetailsActivity details = Robolectric.buildActivity(TaskDetailsActivity.class, open).setup().get();
        assertEquals("TS30003", ((TextView) details.findViewById(R.id.tv_shipment_no)).getText().toString());

        details.findViewById(R.id.ll_task_details_operation_log).performClick();
        // The log fragment, tagged "OPERATE_LOG", is added after the click, so the lookup must
        // tolerate it being absent until it appears. The log shows two entries.
        await(() -> {
            RecyclerView log = details.getSupportFragmentManager().findFragmentByTag("OPERATE_LOG") == null ? null
                    : details.getSupportFragmentManager().findFragmentByTag("OPERATE_LOG").getView().findViewById(R.id.list);
            return log != null && log.getAdapter() != null && log.getAdapter().getItemCount() == 2;
        });
    }

    @Test
    public void theRoutePlanTaskListsItsStores() {
        // as the workbench's 同城调拨 entry opens the shipment found for the driver
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewTaskDetailsActivity.class)
                .putExtra("shpmntno", "1000000003");
        NewTaskDetailsActivity details = Robolectric.buildActivity(NewTaskDetailsActivity.class, open).setup().get();
        RecyclerView stores = details.findViewById(R.id.rlv_taskdetaisl_stations);
        // The three stores of shipment 1000000003 load asynchronously.
        await(() -> stores.getAdapter().getItemCount() == 3);
    }

    @Test
    public void theTrunkTasksOperationLogShowsItsSteps() throws Exception {
        TaskDetailsActivity details = openTask(login(), "1000000001");
        details.findViewById(R.id.ll_task_details_operation_log).performClick();
        await(() -> {
            Fragment log = details.getSupportFragmentManager().findFragmentByTag("OPERATE_LOG");
            // The fragment can exist before its view does, so both are checked before the list is
            // read.
            RecyclerView steps = log == null || log.getView() == null ? null : log.getView().findViewById(R.id.list);
            return steps != null && steps.getAdapter() != null && steps.getAdapter().getItemCount() == 1;
        });
    }

    @Test
    public void lineNavigationArrivesAtTheNextStoreAndTheWorkbenchThenAsksToUnload() throws Exception {
        TaskDetailsActivity details = openTask(login(), "1000000001");
        details.findViewById(R.id.ll_taskdetails_navigation).performClick();
        CarRouterBActivity line = next(details);
        await(() -> {
            // The click is retried on every poll until it actually starts the navigation screen.
            line.findViewById(R.id.route_btn_start_navi).performClick(); // once the line is loaded
            return shadowOf(line).peekNextStartedActivity() != null;
        });
        CarNavigationBActivity navigation = next(line);
        navigation.findViewById(R.id.btn_operate).performClick();
        // The arrival button asks for confirmation in a dialog, and the arrival is sent only once
        // it is tapped.
        CoreTestSupport.tapInLatestDialog(navigation.getString(R.string.confirm));
        await(() -> "1".equals(station("1000000001", "S001", "status")));
        // Once S001 is marked arrived, the navigation screen opens the discharge list.
        assertEquals(DischargeListActivity.class.getName(), nextScreen(navigation));

        // Logging in again brings up the workbench, which now finds an arrived task that has not
        // been unloaded and asks whether to unload it.
        login();
        await(() -> CoreTestSupport.latestDialogShows("当前有未卸货的任务，是否进入卸货页面？"));
    }

    @Test
    public void thePositionOfATaskShowsItsStoreFences() throws Exception {
        TaskDetailsActivity details = openTask(login(), "1000000001");
        details.findViewById(R.id.edit_btn).performClick();
        CurrentPositionActivity position = next(details);
        MapView map = position.findViewById(R.id.location_mapview);
        // The map must show exactly two Circle overlays.
        await(() -> map.getMap().getOverlays().stream().filter(overlay -> overlay instanceof Circle).count() == 2);
    }

    @Test
    public void cityAllocationArrivesAtTheRoutePlansNextStore() throws Exception {
        // The position is set before login, so the workbench and the route plan see the driver at
        // that store.
        at(118.7920, 32.0510); // at a store of the route-plan task
        DriverSurveyActivity main = login();
        ((GridView) main.findViewById(R.id.driver_home_menu)).performItemClick(null, 1, 1); // 同城调拨
        NewTaskDetailsActivity plan = next(main);
        assertEquals("1000000003", ((TextView) plan.findViewById(R.id.app_tv_transport_id)).getText().toString());
        TextView arrive = plan.findViewById(R.id.app_tv_taskdetails_arrive_depart);
        // The arrive action is usable only once it shows the arrive label and is enabled, and both
        // change asynchronously.
        await(() -> plan.getString(R.string.taskdetails_arrive_station).equals(arrive.getText().toString()) && arrive.isEnabled());
        arrive.performClick();
        // The arrival marks S004 of shipment 1000000003 with status "1".
        await(() -> "1".equals(station("1000000003", "S004", "status")));
        assertEquals(DischargeListActivity.class.getName(), nextScreen(plan));
    }
}
