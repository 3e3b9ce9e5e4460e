package com.mivaro.sntransports.acticity.dispatchMain;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.find;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.logIn;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.nextStarted;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.open;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.OperatePlatformActivity;
import com.mivaro.sntransports.acticity.dispatchMain.report.SceneMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.report.sceneLabel.SceneLabelFragment;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dispatcher's transport plan management and on-site report pickers, from the login through the
 * workbench, against the stand-ins as AppServer.startForApp() mounts them.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherFromLoginTest {
    private CoreTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new CoreTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The workbench, the first tab the main screen hosts after the login (tab activities are not run here). */
    private static Activity workbench() throws Exception {
        logIn("A10001");
        return Robolectric.buildActivity(OperatePlatformActivity.class).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void aTransportPlanItemOpensItsPlansAndTheirSearch() throws Exception {
        Activity main = workbench();
        main.findViewById(R.id.tv_ysjhgl).performClick();
        Activity query = open(nextStarted(main));
        RecyclerView items = query.findViewById(R.id.rl_data_list);
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 1080, 1920);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity plans = open(nextStarted(query));
        assertEquals("未发车", text(plans.getWindow().getDecorView(), R.id.sub_title));
        ListView list = ((PullToRefreshListView) plans.findViewById(R.id.lv_data)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        plans.findViewById(R.id.rl_search).performClick();
        Activity search = open(nextStarted(plans));
        EditText keyword = search.findViewById(R.id.et_search_content);
        keyword.setText("江宁");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv_data);
        waitFor(() -> found.getAdapter().getCount() == 1);
    }

    /** Taps the picker row, chooses the option showing the text and hands the choice back. */
    private static void choose(SceneMainActivity scene, View page, int row, String option) {
        page.findViewById(row).performClick();
        Intent picker = shadowOf(scene).getNextStartedActivity();
        Activity options = open(picker);
        find(options.getWindow().getDecorView(), option).performClick();
        shadowOf(scene).receiveResult(picker, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
    }

    @Test
    public void theOnSiteReportPickersShowTheirEventsAndReturnTheChosenOne() throws Exception {
        Activity main = workbench();
        main.findViewById(R.id.tv_xctb).performClick();
        SceneMainActivity scene = open(nextStarted(main));
        View vehicleIn = scene.getWindow().getDecorView();
        choose(scene, vehicleIn, R.id.scene_in_wglx_frame, "踩货");
        assertEquals("踩货", text(vehicleIn, R.id.scene_in_wglx_context));

        ((ViewPager) scene.findViewById(R.id.scene_main_pager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        View label = null;
        for (Fragment page : scene.getSupportFragmentManager().getFragments()) {
            if (page instanceof SceneLabelFragment) {
                label = page.getView();
            }
        }
        choose(scene, label, R.id.scene_label_wglx_frame, "手写标签");
        assertEquals("手写标签", text(label, R.id.scene_label_wglx_context));
    }
}
