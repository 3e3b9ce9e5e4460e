/*
 * Opens PickDetailActivity as PickListActivity would, for site S001 of task 1000000001 with two
 * goods, and waits for both rows. Tests either select all and submit, or submit with nothing
 * selected. The resulting statuses are read from the "pickOrders" collection by order id, where
 * "0" is unpicked and "1" is picked.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.pick;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickData;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PickTest {
    /**
     * Rebuilt in setUp, so each test starts with nothing selected.
     */
    private PickDetailActivity screen;

    @Before
    public void setUp() throws Exception {
        DriverStandIn.start();
        // as PickListActivity opens a site of the task
        TaskDetailsBean task = new TaskDetailsBean();
        task.setTransportNo("1000000001");
        PickData site = new PickData();
        site.setStartSite("S001");
        site.setSiteName("苏宁小店新街口店");
        site.setBusSysNo("B01");
        site.setCount("2");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PickDetailActivity.class)
                .putExtra("TASK", task).putExtra("DATA", site);
        screen = Robolectric.buildActivity(PickDetailActivity.class, open).setup().get();
        // The goods load asynchronously, so the test waits for the two rows before any selection
        // is made.
        await(() -> ((RecyclerView) screen.findViewById(R.id.rlv_data)).getAdapter().getItemCount() == 2);
    }

    @After
    public void tearDown() {
        DriverStandIn.stop();
    }

    /**
     * Scans "pickOrders" for the id and returns that order's status, or null if no order has the
     * id.
     */
    private String pickStatus(String id) {
        for (JsonElement e : DriverStandIn.endpoints.collection("pickOrders")) {
            if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                return e.getAsJsonObject().get("status").getAsString();
            }
        }
        return null;
    }

    @Test
    public void allGoodsOfTheSiteArePickedUpTogether() {
        // Selecting all checks both rows, so the submit count reads "2".
        screen.findViewById(R.id.cb_all).performClick();
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_submit_num)).getText().toString());
        screen.findViewById(R.id.btn_submit).performClick();
        await(() -> "1".equals(pickStatus("P0001")) && "1".equals(pickStatus("P0002")));
        // P0003 keeps "0", so the submission changes only the orders on this site's screen.
        assertEquals("0", pickStatus("P0003"));
    }

    @Test
    public void submittingWithNothingSelectedSendsNothing() {
        screen.findViewById(R.id.btn_submit).performClick();
        // Submitting with no selection is refused before any request, so P0001 stays "0".
        assertEquals("您还没有选择货品！", ShadowToast.getTextOfLatestToast());
        assertEquals("0", pickStatus("P0001"));
    }
}
