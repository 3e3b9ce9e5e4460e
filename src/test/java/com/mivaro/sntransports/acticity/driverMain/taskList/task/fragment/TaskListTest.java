package com.mivaro.sntransports.acticity.driverMain.taskList.task.fragment;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskDetailsBean;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void theTaskTabListsTheDriversCurrentShipments() {
        DriverSurveyActivity main = Robolectric.buildActivity(DriverSurveyActivity.class).setup().get();
        main.findViewById(R.id.feedback_on_route_frame).performClick();
        await(() -> {
            PullToRefreshListView list = main.findViewById(R.id.pr_complain_list);
            return list != null && list.getRefreshableView().getAdapter() != null
                    && list.getRefreshableView().getAdapter().getCount() > 0;
        });
        ListView tasks = ((PullToRefreshListView) main.findViewById(R.id.pr_complain_list)).getRefreshableView();
        assertEquals(1, tasks.getAdapter().getCount());
        assertEquals("1000000001", ((TaskDetailsBean) tasks.getAdapter().getItem(0)).getTransportNo());
    }
}
