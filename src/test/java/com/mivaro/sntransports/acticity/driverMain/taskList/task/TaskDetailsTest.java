package com.mivaro.sntransports.acticity.driverMain.taskList.task;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;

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
        await(() -> {
            RecyclerView log = details.getSupportFragmentManager().findFragmentByTag("OPERATE_LOG") == null ? null
                    : details.getSupportFragmentManager().findFragmentByTag("OPERATE_LOG").getView().findViewById(R.id.list);
            return log != null && log.getAdapter() != null && log.getAdapter().getItemCount() == 2;
        });
    }

    @Test
    public void theRoutePlanTaskListsItsStores() {
            // as the workbench's 同城调拨 entry opens the shipment found for the driver (kept by the stand-in's driver-home part)
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewTaskDetailsActivity.class)
                .putExtra("shpmntno", "TS30001");
        NewTaskDetailsActivity details = Robolectric.buildActivity(NewTaskDetailsActivity.class, open).setup().get();
        RecyclerView stores = details.findViewById(R.id.rlv_taskdetaisl_stations);
        await(() -> stores.getAdapter().getItemCount() == 2);
    }
}
