/*
 * Tests each carrier screen on its own, built directly by Robolectric with the intent extras the
 * app would pass instead of going through the login. CarrierTestSupport starts the server, sets
 * Y10001 as the logged-in user, and its record method reads back what the carrier endpoints
 * stored. Some tests first put requests to the endpoints through server.answer, using maps built
 * by form. Loads and submits run asynchronously, so the tests poll with waitFor. The helpers rows
 * and row are package-visible and also used by CarrierFromLoginTest.
 */
package com.mivaro.sntransports.acticity.carriage;

import static com.mivaro.sntransports.acticity.login.CoreTestSupport.tapInLatestDialog;
import static com.mivaro.sntransports.acticity.login.CoreTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.carriage.appoint.AppointCarActivity;
import com.mivaro.sntransports.acticity.carriage.bean.DealerTask;
import com.mivaro.sntransports.acticity.carriage.log.CarOperateLogActivity;
import com.mivaro.sntransports.acticity.carriage.order.MyOrderActivity;
import com.mivaro.sntransports.acticity.carriage.order.MyOrderCancelActivity;
import com.mivaro.sntransports.acticity.carriage.subscribe.MySubscribeActivity;
import com.mivaro.sntransports.acticity.carriage.user.DealerSettingActivity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealAwaitDetailsActivity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealData;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealMainActivity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealSubmitActivity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AppealedDetailsActivity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.AbnormalInfoActivity;
import com.mivaro.sntransports.acticity.carriage.work.appeal.BehaviorAppealedDetailsActivity;
import com.mivaro.sntransports.acticity.carriage.work.transportsearch.TransportPlanSearchActivity;
import com.mivaro.sntransports.acticity.about.ModifyPasswordActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The carrier's jobs, each reached the way the app reaches it, against the carrier
 * endpoints of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierTest {
    /**
     * A new support per test, which starts the server and sets the user. tearDown stops it again.
     */
    private CarrierTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new CarrierTestSupport();
    }

    @After
    public void tearDown() {
        support.stop();
    }

    /** The main screen as LoginActivity starts it for a user of type Y. */
    private static DealerMainActivity startMain() {
        // The String cast selects the String overload of putExtra, so the PUSH_MSG key is present
        // with a null value.
        Intent intent = new Intent().putExtra("PUSH_MSG", (String) null).putExtra("isShowVersionDialog", true);
        // setup runs the activity through create, start, resume and visible, so its views and
        // first loads are in place.
        return Robolectric.buildActivity(DealerMainActivity.class, intent).setup().get();
    }

    /**
     * Counts the adapter's data list rather than its item count, so extra cells such as headers
     * are not counted. It returns 0 while no adapter is set, so waitFor can poll before the first
     * load.
     */
    static int rows(RecyclerView list) {
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    /**
     * A RecyclerView has no view holders until it is measured and laid out. It is given an exact
     * 1080 by 1920 area first, and a position outside what fits there returns no holder.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Builds a map from alternating keys and values. For example, form("userId", "Y10001",
     * "biddingId", "B20001") gives two entries. A repeated key keeps its last value, and an odd
     * count throws at pairs[i + 1].
     */
    private Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    @Test
    public void c1MainScreenShowsTheOpenBiddingPoolAndSwitchesTabs() throws Exception {
        DealerMainActivity main = startMain();
        // The app theme has no action bar above the screen's own title bar.
        assertNull(main.getSupportActionBar());
        RecyclerView pool = main.findViewById(R.id.rv_data);
        // The pool holds two open orders once the server's answer arrives.
        waitFor(() -> rows(pool) == 2);

        main.findViewById(R.id.tv_tab_task).performClick();
        ShadowLooper.idleMainLooper();
        // The task tab's fragment is shown and the home tab's fragment is hidden after the switch.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("dealer_tab_1").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("dealer_tab_0").isVisible());
    }

    @Test
    public void c2AnOfferOnAPoolOrderIsStored() throws Exception {
        RecyclerView pool = startMain().findViewById(R.id.rv_data);
        waitFor(() -> rows(pool) == 2);

        row(pool, 0).findViewById(R.id.btn_offer).performClick();
        // The first dialog is confirmed. The price dialog opened next is read from the latest
        // dialog's decor view.
        tapInLatestDialog("同意");
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) offer.findViewById(R.id.message)).setText("1800");
        offer.findViewById(R.id.dialog_ok).performClick();

        // The bid is sent asynchronously, so the test polls until bid B20001 appears in the bids
        // collection.
        waitFor(() -> support.record("bids", "bid", "B20001") != null);
        assertEquals("1800", support.record("bids", "bid", "B20001").get("offerPrice").getAsString());
    }

    @Test
    public void c2AZeroOfferIsRefusedAndNothingIsStored() throws Exception {
        RecyclerView pool = startMain().findViewById(R.id.rv_data);
        waitFor(() -> rows(pool) == 2);

        row(pool, 0).findViewById(R.id.btn_offer).performClick();
        tapInLatestDialog("同意");
        View offer = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) offer.findViewById(R.id.message)).setText("0");
        offer.findViewById(R.id.dialog_ok).performClick();

        // A price of 0 is answered with this toast.
        waitFor(() -> "请输入正确的报价".equals(ShadowToast.getTextOfLatestToast()));
        // Checked as soon as the toast appears: the refused offer left no bid B20001 in the store.
        assertNull(support.record("bids", "bid", "B20001"));
    }

    @Test
    public void c3MyOrdersOpenFromHomeAndListMyBids() throws Exception {
        DealerMainActivity main = startMain();
        main.findViewById(R.id.iv_my_order).performClick();
        // getNextStartedActivity only returns the intent; the screen is built from it on the next
        // line.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyOrderActivity.class.getName(), next.getComponent().getClassName());

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, next).setup().get();
        RecyclerView all = orders.findViewById(R.id.recyclerView_task);
        // My orders lists the one bid of the user.
        waitFor(() -> rows(all) == 1);
    }

    @Test
    public void c4ACancelledBidGetsItsReasonStored() throws Exception {
        // Two requests go straight to the carrier endpoints first: an offer of 1800 on bid B20001,
        // then a cancel call with cancelType 1. This puts the bid in the state the cancel screen
        // works on.
        support.server.answer("biddingOrder/profile/updateBiddingOrder.action", form("userId", "Y10001", "biddingId", "B20001", "offerPrice", "1800"));
        support.server.answer("biddingOrder/profile/cancelBiddingOrder.action", form("userId", "Y10001", "biddingId", "B20001", "cancelType", "1"));
        Intent intent = new Intent().putExtra("biddingId", "B20001");
        // The cancel screen gets the bid only through the biddingId extra.
        MyOrderCancelActivity cancel = Robolectric.buildActivity(MyOrderCancelActivity.class, intent).setup().get();

        cancel.findViewById(R.id.rbtn_personal).performClick();
        cancel.findViewById(R.id.btn_submit).performClick();

        // The chosen radio's reason text is what gets stored as the bid's remark.
        waitFor(() -> support.record("bids", "remark", "个人原因") != null);
        // The cancelled bid is stored with status "3".
        assertEquals("3", support.record("bids", "bid", "B20001").get("status").getAsString());
    }

    @Test
    public void c4TheOtherReasonNeedsATextBeforeItCanBeSubmitted() throws Exception {
        support.server.answer("biddingOrder/profile/updateBiddingOrder.action", form("userId", "Y10001", "biddingId", "B20001", "offerPrice", "1800"));
        support.server.answer("biddingOrder/profile/cancelBiddingOrder.action", form("userId", "Y10001", "biddingId", "B20001", "cancelType", "1"));
        Intent intent = new Intent().putExtra("biddingId", "B20001");
        MyOrderCancelActivity cancel = Robolectric.buildActivity(MyOrderCancelActivity.class, intent).setup().get();

        cancel.findViewById(R.id.rbtn_other).performClick();
        // With the other reason chosen, submit stays disabled and the free-text field is shown
        // until a text is typed.
        assertFalse(cancel.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(View.VISIBLE, cancel.findViewById(R.id.cet_suggestion).getVisibility());

        // The typed explanation is what the server gets as the reason.
        ((EditText) cancel.findViewById(R.id.et_input_text)).setText("车辆临时故障");
        cancel.findViewById(R.id.btn_submit).performClick();
        waitFor(() -> support.record("bids", "remark", "车辆临时故障") != null);
    }

    @Test
    public void c5ACityPickedForDepartureIsSubscribed() throws Exception {
        MySubscribeActivity subscribe = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
        RecyclerView departures = subscribe.findViewById(R.id.rv_set_out_list);
        waitFor(() -> departures.getAdapter().getItemCount() == 2); // 南京市 and the add cell

        // Position 1 is the add cell, after the one subscribed city. Tapping it starts the city
        // picker.
        row(departures, 1).performClick();
        Intent picker = shadowOf(subscribe).getNextStartedActivity();
        // The picked city is handed back as the picker's result, with result code 30001 and the
        // city extra.
        shadowOf(subscribe).receiveResult(picker, 30001, new Intent().putExtra("city", "苏州市"));
        subscribe.findViewById(R.id.bt_positive).performClick();

        // The stored start cities are the existing one and the picked one, joined by a comma in
        // that order.
        waitFor(() -> support.record("subscriptions", "startCity", "南京市,苏州市") != null);
    }

    /**
     * Builds a task with guid, transport number, carrier code, car type and route set. It is
     * passed as the DATA extra to the assign and log screens, and every other field keeps its
     * default.
     */
    private static DealerTask finishedTask() {
        DealerTask task = new DealerTask();
        task.setGuid("T20003");
        task.setTransportNo("TS30003");
        task.setBidLifnr("L1001");
        task.setDownCarType("C96");
        task.setDownCarTypeDesc("9.6米厢车");
        task.setRouteName("安徽合肥 - 江苏南京");
        return task;
    }

    @Test
    public void c6TheChosenCarIsAssignedToTheTask() throws Exception {
        AppointCarActivity appoint = Robolectric.buildActivity(AppointCarActivity.class,
                new Intent().putExtra("DATA", finishedTask())).setup().get();

        appoint.findViewById(R.id.tv_appoint_name).performClick();
        // Runs the work the tap posted, so the car list is set up before it is polled.
        ShadowLooper.idleMainLooper();
        RecyclerView cars = appoint.findViewById(R.id.rv);
        waitFor(() -> rows(cars) == 2);
        row(cars, 0).performClick();
        ShadowLooper.idleMainLooper();
        appoint.findViewById(R.id.btn_appoint).performClick();
        tapInLatestDialog("同意");

        // The first car in the list is the one stored on the task, found by its plate.
        waitFor(() -> support.record("dealerTasks", "carNo", "苏A12345") != null);
    }

    @Test
    public void c7TheOperationLogListsTheSitesOfTheTask() throws Exception {
        CarOperateLogActivity log = Robolectric.buildActivity(CarOperateLogActivity.class,
                new Intent().putExtra("DATA", finishedTask())).setup().get();
        // The transport number shown comes from the DATA extra and not from a load.
        assertEquals("TS30003", ((TextView) log.findViewById(R.id.tv_trans_no)).getText().toString());
        RecyclerView sites = log.findViewById(R.id.list);
        // The operation log lists the task's two sites once the server answers.
        waitFor(() -> rows(sites) == 2);
    }

    @Test
    public void c8AnAppealIsSubmittedForAPendingFine() throws Exception {
        AppealMainActivity appeals = Robolectric.buildActivity(AppealMainActivity.class).setup().get();
        RecyclerView pending = appeals.findViewById(R.id.rcList);
        waitFor(() -> rows(pending) == 2);

        // The first pending fine is taken from the adapter's data and passed as DATA, as a tap on
        // the list would pass it.
        AppealData fine = (AppealData) ((BaseQuickAdapter) pending.getAdapter()).getData().get(0);
        AppealAwaitDetailsActivity details = Robolectric.buildActivity(AppealAwaitDetailsActivity.class,
                new Intent().putExtra("DATA", fine)).setup().get();
        details.findViewById(R.id.btn_appeal).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AppealSubmitActivity.class.getName(), next.getComponent().getClassName());

        AppealSubmitActivity submit = Robolectric.buildActivity(AppealSubmitActivity.class, next).setup().get();
        // Waits until the tips view is visible before typing the reason.
        waitFor(() -> submit.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
        ((EditText) submit.findViewById(R.id.et_complain_content)).setText("道路拥堵，非本人原因");
        // Here the appeal is submitted without a photo, unlike the version that starts from the
        // login.
        submit.findViewById(R.id.btn_complain_submit_btn).performClick();

        waitFor(() -> support.record("appeals", "appealReason", "道路拥堵，非本人原因") != null);
        // The appeal is found by its reason text, and its fine F9001 is then stored with
        // compStatus "2".
        assertEquals("2", support.record("appeals", "fineId", "F9001").get("compStatus").getAsString());
    }

    @Test
    public void c9AHandledAppealShowsItsReason() throws Exception {
        // The stored record for fine F9003 is converted with Gson into AppealData, so the screen
        // gets the appeal as the server keeps it.
        AppealData handled = new com.google.gson.Gson().fromJson(support.record("appeals", "fineId", "F9003"), AppealData.class);
        AppealedDetailsActivity details = Robolectric.buildActivity(AppealedDetailsActivity.class,
                new Intent().putExtra("DATA", handled)).setup().get();
        assertEquals("堵车", ((TextView) details.findViewById(R.id.tv_appeal_reason)).getText().toString());
    }

    @Test
    public void c9AHandledBehaviourAppealOpensItsAbnormalInfo() throws Exception {
        AppealData handled = new com.google.gson.Gson().fromJson(support.record("appeals", "fineId", "F9003"), AppealData.class);
        BehaviorAppealedDetailsActivity details = Robolectric.buildActivity(BehaviorAppealedDetailsActivity.class,
                new Intent().putExtra("DATA", handled)).setup().get();
        details.findViewById(R.id.tv_appeal_abnormal).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(AbnormalInfoActivity.class.getName(), next.getComponent().getClassName());
        // The abnormal info screen gets the transport number from the appeal under the TSID extra.
        assertEquals("TS30000", next.getStringExtra("TSID"));
    }

    @Test
    public void c10TheWorkTabOpensTheTransportPlanQuery() {
        DealerMainActivity main = startMain();
        main.findViewById(R.id.tv_tab_work).performClick();
        ShadowLooper.idleMainLooper();
        // On the work tab this entry starts the transport plan query.
        main.findViewById(R.id.tv_yxjhcx).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(TransportPlanSearchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void c11MineOpensSettingsAndThePasswordChange() {
        DealerMainActivity main = startMain();
        // The user tab holds the settings entry. Settings in turn starts the password change
        // screen.
        main.findViewById(R.id.tv_tab_user).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_setting).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DealerSettingActivity.class.getName(), next.getComponent().getClassName());

        Activity settings = Robolectric.buildActivity(DealerSettingActivity.class, next).setup().get();
        settings.findViewById(R.id.tv_pwd).performClick();
        assertEquals(ModifyPasswordActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
