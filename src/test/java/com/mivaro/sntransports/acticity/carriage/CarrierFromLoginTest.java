package com.mivaro.sntransports.acticity.carriage;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.logIn;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.nextStarted;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.open;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.tapInLatestDialog;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.task.DealerTaskListFragment;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The carrier's car assignment from the task tab and transport plan query, from the login against the
 * stand-ins as AppServer.startForApp() mounts them.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierFromLoginTest {
    private CoreTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new CoreTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list of the task tab's page of that type (waiting for a car, or finished). */
    private static RecyclerView tasks(DealerMainActivity main, String type) {
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof DealerTaskListFragment && type.equals(page.getArguments().getString("TASK_TYPE"))) {
                return page.getView().findViewById(R.id.recyclerView_task);
            }
        }
        throw new AssertionError("no " + type + " page");
    }

    @Test
    public void aCarAssignedFromTheTaskTabMovesTheTaskToTheFinishedList() throws Exception {
        DealerMainActivity main = logIn("Y10001");
        main.findViewById(R.id.tv_tab_task).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView waiting = tasks(main, DealerTaskListFragment.TASK_APPOINT);
        RecyclerView finished = tasks(main, DealerTaskListFragment.TASK_FINISH);
        waitFor(() -> rows(waiting) == 1);
        row(waiting, 0).findViewById(R.id.btn_appoint).performClick();
        Intent appointCar = nextStarted(main);
        Activity appoint = open(appointCar);
        appoint.findViewById(R.id.tv_appoint_name).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView cars = appoint.findViewById(R.id.rv);
        waitFor(() -> rows(cars) == 2);
        row(cars, 0).performClick();
        ShadowLooper.idleMainLooper();
        appoint.findViewById(R.id.btn_appoint).performClick();
        tapInLatestDialog("同意");
        waitFor(appoint::isFinishing);

        shadowOf(main).receiveResult(appointCar, shadowOf(appoint).getResultCode(), shadowOf(appoint).getResultIntent());
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        waitFor(() -> rows(finished) == 1);
    }

    @Test
    public void aTransportPlanItemOpensItsPlansAndTheirSearch() throws Exception {
        DealerMainActivity main = logIn("Y10001");
        main.findViewById(R.id.tv_tab_work).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_yxjhcx).performClick();
        Activity query = open(nextStarted(main));
        row(query.findViewById(R.id.rl_data_list), 0).performClick();
        Activity plans = open(nextStarted(query));
        assertEquals("未发车", ((TextView) plans.findViewById(R.id.sub_title)).getText().toString());
        ListView list = ((PullToRefreshListView) plans.findViewById(R.id.lv_data)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        plans.findViewById(R.id.rl_search).performClick();
        Activity search = open(nextStarted(plans));
        EditText text = search.findViewById(R.id.et_search_content);
        text.setText("江宁");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv_data);
        waitFor(() -> found.getAdapter().getCount() == 1);
    }
}
