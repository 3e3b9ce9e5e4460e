/*
 * Drives carrier screens starting from a real login as Y10001, using the server parts that
 * CoreTestSupport starts, and checks both what the screens show and what the carrier endpoints
 * stored. Each test gets a new CoreTestSupport in setUp and stops it in tearDown. Screens are
 * reached by taking the intent a screen started (nextStarted) and building it with open. The tests
 * reuse CarrierTest.rows and CarrierTest.row for RecyclerView lists. stored reads records back
 * from the CarrierEndpoints part of the running server.
 */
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.task.DealerTaskListFragment;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealAwaitDetailsActivity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealMainActivity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealSubmitActivity;
import com.mivaro.sntransports.acticity.dispatchMain.DispatcherTestSupport;
import com.mivaro.sntransports.acticity.login.CoreTestSupport;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import standin.server.carrier.CarrierEndpoints;

/**
 * Carrier jobs from the login of Y10001 against the stand-ins as AppServer.startForApp() mounts them: car
 * assignment from the task tab, the transport plan query, a bid and an appeal with its photo.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierFromLoginTest {
    /**
     * Created before each test and stopped after it. Its server field is where stored finds the
     * carrier records.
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

    /**
     * Scans the named collection in stored order and returns the first record whose field, read as
     * a string, equals value, or null when none matches.
     */
    private JsonObject stored(String collection, String field, String value) {
        // The carrier part is looked up by its class name on the server support started, then cast
        // so its collections can be read.
        for (JsonElement e : ((CarrierEndpoints) support.server.part(CarrierEndpoints.class.getName())).collection(collection)) {
            // The field is compared by its string form whatever its JSON type, so a price is
            // searched as "1800". The value must not be null, since equals is called on it.
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The list of the task tab's page of that type (waiting for a car, or finished). */
    private static RecyclerView tasks(DealerMainActivity main, String type) {
        // Finds the task tab's fragment by its tag dealer_tab_1 and walks its child pages. The tab
        // must already have been shown and the looper idled, or the pages and their views do not
        // exist yet.
        for (Fragment page : main.getSupportFragmentManager().findFragmentByTag("dealer_tab_1").getChildFragmentManager().getFragments()) {
            // Pages are told apart only by their TASK_TYPE argument, so each type is expected on
            // one page.
            if (page instanceof DealerTaskListFragment && type.equals(page.getArguments().getString("TASK_TYPE"))) {
                return page.getView().findViewById(R.id.recyclerView_task);
            }
        }
        // Fails with the missing type in the message instead of returning null to the caller.
        throw new AssertionError("no " + type + " page");
    }

    @Test
    public void aCarAssignedFromTheTaskTabMovesTheTaskToTheFinishedList() throws Exception {
        DealerMainActivity main = logIn("Y10001");
        main.findViewById(R.id.tv_tab_task).performClick();
        // Runs the pending fragment work so the task pages exist before tasks looks them up.
        ShadowLooper.idleMainLooper();
        // Both lists are taken before anything changes, so the finished list can be watched once
        // the assignment returns.
        RecyclerView waiting = tasks(main, DealerTaskListFragment.TASK_APPOINT);
        RecyclerView finished = tasks(main, DealerTaskListFragment.TASK_FINISH);
        waitFor(() -> CarrierTest.rows(waiting) == 1);
        CarrierTest.row(waiting, 0).findViewById(R.id.btn_appoint).performClick();
        // This intent is kept because the result of the assign screen is matched to it when it is
        // handed back below.
        Intent appointCar = nextStarted(main);
        Activity appoint = open(appointCar);
        appoint.findViewById(R.id.tv_appoint_name).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView cars = appoint.findViewById(R.id.rv);
        // The car list loads asynchronously after the tap, so the test polls until both cars are
        // in the adapter.
        waitFor(() -> CarrierTest.rows(cars) == 2);
        CarrierTest.row(cars, 0).performClick();
        ShadowLooper.idleMainLooper();
        appoint.findViewById(R.id.btn_appoint).performClick();
        // Confirms the assignment in the dialog it raises, by the button with that label.
        tapInLatestDialog("同意");
        waitFor(appoint::isFinishing);

        // Screens built by hand are not wired together, so the assign screen's result code and
        // intent are delivered to the main screen as its result for the kept request.
        shadowOf(main).receiveResult(appointCar, shadowOf(appoint).getResultCode(), shadowOf(appoint).getResultIntent());
        // The main screen reacts to that result by selecting the tab at position 1.
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
        // The finished list reloads and now holds the assigned task.
        waitFor(() -> CarrierTest.rows(finished) == 1);
    }

    @Test
    public void aTransportPlanItemOpensItsPlansAndTheirSearch() throws Exception {
        DealerMainActivity main = logIn("Y10001");
        main.findViewById(R.id.tv_tab_work).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_yxjhcx).performClick();
        Activity query = open(nextStarted(main));
        TextView sum = query.findViewById(R.id.tv_plan_sum);
        waitFor(() -> "1".equals(sum.getText().toString()));   // the carrier's own plans of today only
        CarrierTest.row(query.findViewById(R.id.rl_data_list), 0).performClick();
        Activity plans = open(nextStarted(query));
        assertEquals("未发车", ((TextView) plans.findViewById(R.id.sub_title)).getText().toString());
        // The pull-to-refresh view wraps a plain ListView, and the rows are counted on that inner
        // list.
        ListView list = ((PullToRefreshListView) plans.findViewById(R.id.lv_data)).getRefreshableView();
        // The adapter count includes header and footer views, so at least one data row exists only
        // when it exceeds their sum.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());

        plans.findViewById(R.id.rl_search).performClick();
        Activity search = open(nextStarted(plans));
        EditText text = search.findViewById(R.id.et_search_content);
        text.setText("江宁");
        // Sends the search action, as the keyboard's search key would, to run the query for the
        // typed text.
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = search.findViewById(R.id.lv_data);
        waitFor(() -> found.getAdapter().getCount() == 1);
    }

    @Test
    public void c2AnOfferIsStoredForTheCarrierOfTheUser() throws Exception {
        RecyclerView pool = CoreTestSupport.<DealerMainActivity>logIn("Y10001").findViewById(R.id.rv_data);
        // The pool loads asynchronously from the server after the main screen opens.
        DispatcherTestSupport.waitFor(() -> CarrierTest.rows(pool) == 2);
        CarrierTest.row(pool, 0).findViewById(R.id.btn_offer).performClick();
        // The first dialog is confirmed. The dialog that then opens is the latest one and holds
        // the price field.
        tapInLatestDialog("同意");
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) offer.findViewById(R.id.message)).setText("1800");
        offer.findViewById(R.id.dialog_ok).performClick();

        DispatcherTestSupport.waitFor(() -> stored("bids", "offerPrice", "1800") != null);
        // The stored bid carries L1001 as its lifnr, the carrier code of the logged-in user.
        assertEquals("L1001", stored("bids", "offerPrice", "1800").get("lifnr").getAsString());
    }

    @Test
    public void c8AnAppealWithItsPhotoIsSubmittedAndTheScreenCloses() throws Exception {
        DealerMainActivity main = CoreTestSupport.<DealerMainActivity>logIn("Y10001");
        main.findViewById(R.id.tv_tab_work).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_fkss).performClick();
        RecyclerView pending = CoreTestSupport.<AppealMainActivity>open(nextStarted(main)).findViewById(R.id.rcList);
        DispatcherTestSupport.waitFor(() -> CarrierTest.rows(pending) == 2);
        BaseQuickAdapter fines = (BaseQuickAdapter) pending.getAdapter();
        // Calls the adapter's item click listener directly with a null view and position 0, so the
        // list needs no layout for the tap.
        fines.getOnItemClickListener().onItemClick(fines, null, 0);
        AppealAwaitDetailsActivity details = CoreTestSupport.<AppealAwaitDetailsActivity>open(nextStarted(main));
        details.findViewById(R.id.btn_appeal).performClick();
        AppealSubmitActivity submit = CoreTestSupport.<AppealSubmitActivity>open(nextStarted(details));

        ((EditText) submit.findViewById(R.id.et_complain_content)).setText("道路拥堵，非本人原因");
        // The photo button is tapped first, then pickAlbumPhoto supplies the image that the button
        // asked for.
        submit.findViewById(R.id.take_photo).performClick();
        DispatcherTestSupport.pickAlbumPhoto(submit);
        // The test expects the submit button to become enabled only once the text and the photo
        // are in place, so it waits for that.
        DispatcherTestSupport.waitFor(() -> submit.findViewById(R.id.btn_complain_submit_btn).isEnabled());
        submit.findViewById(R.id.btn_complain_submit_btn).performClick();

        DispatcherTestSupport.waitFor(submit::isFinishing);
        assertEquals("申诉提交成功", ShadowToast.getTextOfLatestToast());
        // The appealed fine F9001 is stored with compStatus "2" after the submit.
        assertEquals("2", stored("appeals", "fineId", "F9001").get("compStatus").getAsString());
    }
}
