package com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListAdapter;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        List<String> shipments = new ArrayList<>();
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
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

    @Test
    public void theTaskTabListsTheDriversCurrentShipments() throws Exception {
        DriverSurveyActivity main = DriverStandIn.login();
        main.findViewById(R.id.feedback_on_route_frame).performClick();
        await(() -> !shown(main).isEmpty());
        assertEquals("[1000000001, 1000000004, 1000000003]", shown(main).toString());
    }

    @Test
    public void theWorkbenchsCompletedCountListsOnlyFinishedShipments() throws Exception {
        DriverSurveyActivity main = DriverStandIn.login();
        main.findViewById(R.id.ll_driver_home_completed).performClick();
        await(() -> !shown(main).isEmpty());
        assertEquals("[1000000002]", shown(main).toString());
    }
}
