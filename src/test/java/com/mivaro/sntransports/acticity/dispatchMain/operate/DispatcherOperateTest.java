/*
 * Drives the dispatcher's workbench screens one by one. Each test gets a fresh
 * DispatcherTestSupport, which starts the server and sets the dispatcher user. Screens are built
 * with Robolectric, which only records the Intents a screen starts. So each step reads the
 * recorded Intent from the shadow and builds the target screen with it by hand. Answers from the
 * server arrive off the main thread, so results are awaited with waitFor. Outcomes are checked by
 * reading the server's collections through value and stored rather than only the UI. Camera and
 * album results are faked by writing a small PNG and handing back RESULT_OK.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.DispatcherTestSupport;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.ChangeCarDataActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.TruckAddVolumeDetailsActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.TruckAddVolumeListActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.CrenelAppointmentActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean.CrenelInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.DepartApplyActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.depart.DepartApplyFragment;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.ChangeCarDetailsActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.ExamineApproveActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.WorkEmptyDetailsActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.PriceApproveActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.PriceApproveDetailsActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.TransportPlanSearchActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.VirtualPackageActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.VirtualPackageDetailActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.CommitWeightActivity;
import com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.WeighMainActivity;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBean;
import com.mivaro.ltmc.publicmodule.widget.CountingEditText;
import com.mivaro.sntransports.dialog.DialogConnectionNew;
import com.mivaro.sntransports.view.pullfresh.PullToRefreshListView;

import java.io.FileOutputStream;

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
 * The dispatcher's workbench jobs (overtime applications are in DispatcherFromLoginTest), each reached the
 * way the app reaches it, against the dispatcher endpoints of the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatcherOperateTest {
    /**
     * Replaced before every test and stopped after it, so one test's server records never reach
     * the next.
     */
    private DispatcherTestSupport support;

    @Before
    public void setUp() throws Exception {
        // Must run before any screen is built: the constructor starts the server and sets the
        // logged-in user that the screens read when they load.
        support = new DispatcherTestSupport();
    }

    @After
    public void tearDown() {
        // Clears the server address property and stops the server, so the next test's support
        // starts from nothing.
        support.stop();
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // setup() takes the screen through create, start, postCreate, resume and visible, so its
        // first requests are already sent when it returns.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Used to open the screen a previous screen asked for, so the extras that screen put in
        // the Intent reach the new one.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String next(Activity screen) {
        // Peeks without removing the Intent, unlike getNextStartedActivity; "" when nothing was
        // started lets assertEquals fail with a message instead of a NullPointerException.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        return next == null ? "" : next.getComponent().getClassName();
    }

    private static int rows(ListView list) {
        // Counts data rows only: a refreshable list may carry header and footer rows, so an
        // adapter count of 4 with one header and one footer gives 2. A list with no adapter yet
        // counts 0, so waitFor keeps polling.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void s1MenuHidesApprovalsFromStationAccountsAndOpensChangeCar() {
        OperatePlatformActivity menu = start(OperatePlatformActivity.class);
        // DispatcherTestSupport logs in a user of type "A", and for that user both rows must be
        // hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.tv_yxdsp).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.tv_jjdsp).getVisibility());
        menu.findViewById(R.id.tv_hcsq).performClick();
        assertEquals(ChangeCarDataActivity.class.getName(), next(menu));
    }

    @Test
    public void s9ChangeCarRequestIsApprovedFromTheInbox() throws Exception {
        ExamineApproveActivity inbox = start(ExamineApproveActivity.class);
        ListView list = ((PullToRefreshListView) inbox.findViewById(R.id.lv_data)).getRefreshableView();
        // Waits for the two requests the server answers with; before that the list has no adapter
        // or is empty.
        DispatcherTestSupport.waitFor(() -> rows(list) == 2);
        // performItemClick takes the adapter position, which includes header rows, so the first
        // data row sits at the header count.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent details = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ChangeCarDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen is built from the very Intent the inbox started, so the request it
        // shows is the one tapped.
        ChangeCarDetailsActivity screen = start(ChangeCarDetailsActivity.class, details);
        screen.findViewById(R.id.btn_pass).performClick();
        // Passing must set auditStatus of request 501 to "1" on the server. The answer comes back
        // asynchronously, hence the wait.
        DispatcherTestSupport.waitFor(() -> "1".equals(support.value("relationRequests", "uniqueId", "501", "auditStatus")));
    }

    @Test
    public void s9RejectionWithoutSuggestionIsRefused() throws Exception {
        ExamineApproveActivity inbox = start(ExamineApproveActivity.class);
        ListView list = ((PullToRefreshListView) inbox.findViewById(R.id.lv_data)).getRefreshableView();
        DispatcherTestSupport.waitFor(() -> rows(list) == 2);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        ChangeCarDetailsActivity screen = start(ChangeCarDetailsActivity.class, shadowOf(inbox).getNextStartedActivity());
        screen.findViewById(R.id.btn_reject).performClick();
        // Rejecting with an empty suggestion only shows this toast; the status is read at once and
        // must still be "0".
        assertEquals(screen.getString(R.string.ep_please_input_suggestion), ShadowToast.getTextOfLatestToast());
        assertEquals("0", support.value("relationRequests", "uniqueId", "501", "auditStatus"));
    }

    @Test
    public void s9EmptyRunRequestShowsTheTrailerOfTheNewCar() throws Exception {
        // Adds a request of requestType "5" to the server before the inbox loads. The list then
        // grows from 2 to 3 rows, and the test relies on this one being listed third.
        support.server.collection("relationRequests").add(JsonParser.parseString("{\"uniqueId\": \"504\", \"transportNo\": \"T1005\","
                + " \"requestType\": \"5\", \"requestReason\": \"空驶调车\", \"auditStatus\": \"0\", \"uploadImg\": \"\","
                + " \"relationInfo\": {\"relationTransportNo\": \"T2001\", \"carInfo\": {\"carNo\": \"苏A67890\", \"trailerNo\": \"苏A678挂\"}}}"));
        ExamineApproveActivity inbox = start(ExamineApproveActivity.class);
        ListView list = ((PullToRefreshListView) inbox.findViewById(R.id.lv_data)).getRefreshableView();
        DispatcherTestSupport.waitFor(() -> rows(list) == 3);
        // Header count plus 2 selects the third data row, the request just added.
        list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
        WorkEmptyDetailsActivity screen = start(WorkEmptyDetailsActivity.class, shadowOf(inbox).getNextStartedActivity());
        TextView trailer = screen.findViewById(R.id.tv_truck_trail_id_new);
        // The car number comes from relationInfo.carInfo of the added record. Once it shows, the
        // trailer field from the same record is checked.
        DispatcherTestSupport.waitFor(() -> "苏A67890".equals(((TextView) screen.findViewById(R.id.tv_truck_id_new)).getText().toString()));
        assertEquals("苏A678挂", trailer.getText().toString());
    }

    @Test
    public void s10BidPriceIsApproved() throws Exception {
        PriceApproveActivity list = start(PriceApproveActivity.class);
        RecyclerView bids = list.findViewById(R.id.rlv_add_truck);
        // A bound view holder is needed as well as data: the RecyclerView lays out only after the
        // adapter changes, and clicking before position 0 is bound would fail on null.
        DispatcherTestSupport.waitFor(() -> ((BaseQuickAdapter) bids.getAdapter()).getData().size() == 1 && bids.findViewHolderForAdapterPosition(0) != null);
        bids.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(PriceApproveDetailsActivity.class.getName(), details.getComponent().getClassName());
        PriceApproveDetailsActivity screen = start(PriceApproveDetailsActivity.class, details);
        TextView line = screen.findViewById(R.id.tv_line_name);
        // Waits until the bid's details have loaded, so pass is tapped on a filled screen.
        DispatcherTestSupport.waitFor(() -> line.getText().toString().startsWith("江苏南京"));
        screen.findViewById(R.id.btn_pass).performClick();
        // Approving bid B01 must set its auditStatus to "2" on the server.
        DispatcherTestSupport.waitFor(() -> "2".equals(support.value("bids", "bidId", "B01", "auditStatus")));
    }

    /**
     * Finds T1001 on the weighing screen, opens its departure weighing, types the weight, adds a
     * photo and submits. Returns the weight the field showed before the submit.
     */
    private String submitDepartureWeight(String typed) throws Exception {
        WeighMainActivity screen = start(WeighMainActivity.class);
        EditText transport = screen.findViewById(R.id.cet_transport_id);
        transport.setText("T1001");
        // The search runs from the keyboard's search action, so no button is tapped.
        transport.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView shown = screen.findViewById(R.id.tv_transport_id);
        // The transport's section is only filled once the search answer has come back.
        DispatcherTestSupport.waitFor(() -> shown.getText().toString().contains("T1001"));
        screen.findViewById(R.id.depart_weigh).performClick();
        CommitWeightActivity weigh = start(CommitWeightActivity.class, shadowOf(screen).getNextStartedActivity());
        EditText weight = weigh.findViewById(R.id.cedt_weight);
        weight.setText(typed);
        // Read right after setText, so anything the field does to its input is already applied.
        String showed = weight.getText().toString();
        weigh.findViewById(R.id.iv_take_photo).performClick();
        // The camera Intent carries in its "PATH" extra the file the screen expects the photo in.
        // The test writes a 64 by 48 PNG there before handing back RESULT_OK with an empty Intent.
        Intent camera = shadowOf(weigh).getNextStartedActivity();
        try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("PATH"))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        shadowOf(weigh).receiveResult(camera, Activity.RESULT_OK, new Intent());
        weigh.findViewById(R.id.btn_submit).performClick();
        return showed;
    }

    @Test
    public void s11DepartureWeightOfTheFoundTransportIsSubmittedWithItsPhoto() throws Exception {
        submitDepartureWeight("12.5");
        // The weight record only appears once the upload answer is handled.
        DispatcherTestSupport.waitFor(() -> support.stored("poundsRecords", "poundsWeight", "12.5"));
        // Read once the weight record exists: the transport's pounds sheet must then show
        // startPoundsFlag "1".
        assertEquals("1", support.value("poundsSheets", "transportNo", "T1001", "startPoundsFlag"));
    }

    @Test
    public void s11DepartureWeightBelowOneIsSubmittedAsTyped() throws Exception {
        // The field must keep "0.8" exactly as typed, and the same text must reach the server.
        assertEquals("0.8", submitDepartureWeight("0.8"));
        DispatcherTestSupport.waitFor(() -> support.stored("poundsRecords", "poundsWeight", "0.8"));
    }

    @Test
    public void s12AddVolumeRequestForTheFoundTransportIsSubmittedWithItsPhoto() throws Exception {
        TruckAddVolumeListActivity screen = start(TruckAddVolumeListActivity.class);
        EditText transport = screen.findViewById(R.id.cet_transport_id);
        transport.setText("T1001");
        transport.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_data)).getRefreshableView();
        DispatcherTestSupport.waitFor(() -> rows(list) == 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        TruckAddVolumeDetailsActivity details = start(TruckAddVolumeDetailsActivity.class, shadowOf(screen).getNextStartedActivity());
        ((EditText) details.findViewById(R.id.cedt_volume)).setText("45");
        details.findViewById(R.id.iv_camera).performClick();
        Intent camera = shadowOf(details).getNextStartedActivity();
        // Same as the weighing photo: the picture is written to the file named in the "PATH" extra
        // before the result is handed back.
        try (FileOutputStream out = new FileOutputStream(camera.getStringExtra("PATH"))) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 90, out);
        }
        shadowOf(details).receiveResult(camera, Activity.RESULT_OK, new Intent());
        details.findViewById(R.id.btn_submit).performClick();
        // the screen is covered while the photo goes up, so submit can't be tapped a second time
        Dialog covering = ShadowDialog.getLatestDialog();
        // Checked straight after the tap, before any idling or waiting, while the upload is still
        // pending.
        assertTrue(covering instanceof DialogConnectionNew && covering.isShowing());
        assertEquals("提交中...", ((DialogConnectionNew) covering).getMsg());
        // The request is stored with the typed volume "45" as volumeExpandNo.
        DispatcherTestSupport.waitFor(() -> support.stored("volumeRecords", "volumeExpandNo", "45"));
    }

    @Test
    public void s13TransportPlansAreCountedForTheStation() throws Exception {
        TransportPlanSearchActivity screen = start(TransportPlanSearchActivity.class);
        TextView sum = screen.findViewById(R.id.tv_plan_sum);
        // The plan count loads asynchronously. Once it reads 2 the accuracy must read "50%".
        DispatcherTestSupport.waitFor(() -> "2".equals(sum.getText().toString()));
        assertEquals("50%", ((TextView) screen.findViewById(R.id.tv_plan_accuracy)).getText().toString());
    }

    @Test
    public void s14DockIsBookedForThePickedTruckAndTimes() throws Exception {
        CrenelAppointmentActivity screen = start(CrenelAppointmentActivity.class);
        TruckIdBean truck = new TruckIdBean();
        truck.setZvehtab("苏A12345");
        // Fakes the truck picker's answer rather than driving the search screen.
        pick(screen, R.id.rl_crenel_truck_id, "truck_id", truck);
        CrenelInfoBean dock = new CrenelInfoBean();
        dock.setPfId("PF01");
        dock.setPfDesc("1号垛口");
        pick(screen, R.id.rl_crenel_number, "crenel_no", dock);
        ((EditText) screen.findViewById(R.id.edt_crenel_scan_serial)).setText("T123456789");
        screen.findViewById(R.id.rl_crenel_start_date).performClick();
        // Accepts the start date the picker offers.
        DispatcherTestSupport.tap(popup(screen).getContentView(), "确定");
        screen.findViewById(R.id.rl_crenel_end_date).performClick();
        // The first NumberPicker found is taken as the year. Setting it to its largest value makes
        // the end date later than the start.
        NumberPicker year = firstPicker(popup(screen).getContentView());
        year.setValue(year.getMaxValue());
        DispatcherTestSupport.tap(popup(screen).getContentView(), "确定");
        screen.findViewById(R.id.btn_crenel_submit).performClick();
        DispatcherTestSupport.waitFor(() -> support.stored("crenelOrders", "pfId", "PF01"));
        // Read at once, since the order holding PF01 is already stored.
        assertTrue(support.stored("crenelOrders", "carNo", "苏A12345"));
    }

    @Test
    public void s14SerialOfWrongLengthIsRefused() {
        CrenelAppointmentActivity screen = start(CrenelAppointmentActivity.class);
        ((EditText) screen.findViewById(R.id.edt_crenel_scan_serial)).setText("T123");
        screen.findViewById(R.id.btn_crenel_submit).performClick();
        // The refusal shows only as this toast.
        assertEquals(screen.getString(R.string.serial_number_limit_notice), ShadowToast.getTextOfLatestToast());
        // Checked without waiting: no dock order may be stored for a serial of wrong length.
        assertEquals(0, support.server.collection("crenelOrders").size());
    }

    private static void pick(Activity screen, int row, String option, android.os.Parcelable choice) {
        // The row opens a search screen. The result names the field in "searchOption" and carries
        // the chosen bean in "selectData".
        screen.findViewById(row).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("searchOption", option).putExtra("selectData", choice));
    }

    private static PopupWindow popup(CrenelAppointmentActivity screen) throws Exception {
        // The popup is a private field of the screen, read by reflection. It is read again on each
        // call, so the popup of the latest tap is the one returned.
        java.lang.reflect.Field field = CrenelAppointmentActivity.class.getDeclaredField("pickerPopWin");
        field.setAccessible(true);
        return (PopupWindow) field.get(screen);
    }

    private static NumberPicker firstPicker(View view) {
        // Depth-first search in child order; returns null when the tree holds no NumberPicker.
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstPicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void s17OvertimeDepartureIsAppliedForWithReasonAndPhoto() throws Exception {
        DepartApplyActivity screen = start(DepartApplyActivity.class);
        RecyclerView list = screen.findViewById(R.id.rView);
        BaseQuickAdapter rows = (BaseQuickAdapter) list.getAdapter();
        DispatcherTestSupport.waitFor(() -> rows.getData().size() == 1);
        // A bare view with the button's id stands in for the row's apply button. The adapter's
        // child-click listener then sees that id without the row being laid out.
        View applyButton = new View(screen);
        applyButton.setId(R.id.btn_depart_apl);
        rows.getOnItemChildClickListener().onItemChildClick(rows, applyButton, 0);
        // Lets the form's fragment transaction run before the fragment list is read.
        ShadowLooper.idleMainLooper();
        View form = null;
        // The last DepartApplyFragment found is used as the form; with none, form stays null and
        // the next step fails.
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof DepartApplyFragment) {
                form = shown.getView();
            }
        }
        ((CountingEditText) form.findViewById(R.id.cet_apply_reason)).getEtInputText().setText("节日加班发车");
        form.findViewById(R.id.take_photo).performClick();
        // The photo dialog was opened by the tap above; this picks a fresh album picture through
        // it.
        DispatcherTestSupport.pickAlbumPhoto(screen);
        form.findViewById(R.id.btn_cmt_application).performClick();
        DispatcherTestSupport.waitFor(() -> "节日加班发车".equals(support.value("departs", "uniqueId", "D01", "requestReason")));
        // A new application must be stored with auditStatus "0".
        assertEquals("0", support.value("departs", "uniqueId", "D01", "auditStatus"));
    }

    @Test
    public void s21VirtualResourcesListOnlyVirtualRequests() throws Exception {
        VirtualPackageActivity screen = start(VirtualPackageActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_data)).getRefreshableView();
        // Exactly one row must be listed.
        DispatcherTestSupport.waitFor(() -> rows(list) == 1);
    }

    @Test
    public void s21TappingAPictureOnTheVirtualRequestDetailsKeepsTheScreen() throws Exception {
        VirtualPackageActivity screen = start(VirtualPackageActivity.class);
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_data)).getRefreshableView();
        DispatcherTestSupport.waitFor(() -> rows(list) == 1);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        VirtualPackageDetailActivity details = start(VirtualPackageDetailActivity.class, shadowOf(screen).getNextStartedActivity());
        TextView orderId = details.findViewById(R.id.tv_order_id);
        // A non-empty order id means the details have loaded before the picture is tapped.
        DispatcherTestSupport.waitFor(() -> orderId.getText().length() > 0);
        details.findViewById(R.id.iv_pic_1).performClick();
        assertFalse(details.isFinishing());
    }
}
