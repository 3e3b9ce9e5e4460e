/*
 * Drives the driver app's unload flow under Robolectric: picking a shipment's store, scanning
 * boxes on the list screen, and confirming the unload, both online and offline. Each test runs
 * between DriverStandIn.start and DriverStandIn.stop. Results are checked through
 * DriverStandIn.stored, which looks up a field value in a named collection, and through toasts and
 * the activities each screen starts. Screens are chained by clicking first, then building the next
 * activity from the intent the click started, so the order of click and fetch matters.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.BoxNumInfoBean;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean.UnloadInfo;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.database.OfflineBoxInfoDataBase;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeListModel;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeMoreScanActivity;
import com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.scan.DischargeMoreScanOfflineActivity;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails.CityTaskDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.utils.QRUtils;

/**
 * Native graphics lets drawing produce real pixels, such as the bar code image scanBox builds and
 * feeds to the camera preview.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DischargeTest {

    @Before
    public void setUp() throws Exception {
        // Paired with stop in tearDown, which JUnit runs after every test even when the test
        // fails.
        DriverStandIn.start();
    }

    @After
    public void tearDown() {
        DriverStandIn.stop();
    }

    /** Opens the multi-box scanner from the list screen and shows it the box's bar code. */
    private <T extends Activity> T scanBox(Activity list, Class<T> scanner, String box) {
        // The scan button must be clicked before the intent is read. getNextStartedActivity
        // removes that intent from the queue, so each click can be consumed only once.
        list.findViewById(R.id.discharge_scan).performClick();
        // The scanner is built from the list screen's own intent so it gets whatever extras the
        // list passed. setup() takes it through create, start and resume so the preview view
        // R.id.cp exists before a frame is delivered.
        T screen = Robolectric.buildActivity(scanner, shadowOf(list).getNextStartedActivity()).setup().get();
        ((CameraPreview) screen.findViewById(R.id.cp))
                .onPreviewFrame(QRUtils.getInstance().createBarcode(screen, box, 600, 200));
        // The scanner is returned, but the tests read their results from the list screen, toasts
        // and stored records.
        return screen;
    }

    /**
     * Fills the unload model and then opens DischargeListActivity for the store and shipment
     * "1000000001". Each code becomes one box with status "0", so arrivedAtStore("S001",
     * "S001B0001") yields a one-box list.
     */
    private DischargeListActivity arrivedAtStore(String store, String... boxes) {
        // as TaskListPresenter hands over the boxes the arrival at the store returned
        UnloadInfo info = new UnloadInfo();
        info.setTransportNo("1000000001");
        info.setNextSite(store);
        info.setAllocaSign("1");
        ArrayList<BoxNumInfoBean> list = new ArrayList<>();
        for (String code : boxes) {
            BoxNumInfoBean box = new BoxNumInfoBean();
            box.setBoxCode(code);
            box.setBoxStatus("0");
            list.add(box);
        }
        // The singleton model is filled before the activity is built, because setup() runs the
        // activity's creation at once and it would otherwise start with whatever the model held
        // before.
        DischargeListModel.getInstance().setDischargeInfoFromTask(info, list);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DischargeListActivity.class)
                .putExtra("sitecode", store).putExtra("shpmntno", "1000000001");
        return Robolectric.buildActivity(DischargeListActivity.class, open).setup().get();
    }

    /**
     * Typing the shipment number and tapping the store button starts the station picker. Its list
     * holds two stores, and choosing one fills the store field. The next step then opens the
     * discharge list.
     */
    @Test
    public void unloadEntryFindsTheShipmentsStoresAndArrivesAtTheChosenOne() {
        DischargeMainActivity entry = Robolectric.buildActivity(DischargeMainActivity.class).setup().get();
        ((TextView) entry.findViewById(R.id.unload_scan_serial_edt)).setText("1000000001");
        entry.findViewById(R.id.unload_scan_store_btn).performClick();
        // Polls until the picker intent exists, since it is started only once the store lookup
        // answers.
        await(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent stations = shadowOf(entry).getNextStartedActivity();
        DischargeStationCodeAcitivity picker = Robolectric.buildActivity(DischargeStationCodeAcitivity.class, stations).setup().get();
        ListView list = picker.findViewById(R.id.lv_station_code);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the second of the two stores. No row view is passed, so only the position
        // and id reach the listener.
        list.performItemClick(null, 1, 1);
        // Robolectric does not pass results between separately built activities, so the picker's
        // result code and intent are handed to the entry screen by hand.
        shadowOf(entry).receiveResult(stations, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("S002 苏宁小店鼓楼店", ((TextView) entry.findViewById(R.id.unload_scan_store_edt)).getText().toString());

        entry.findViewById(R.id.unload_scan_next_step_btn).performClick();
        await(() -> shadowOf(entry).peekNextStartedActivity() != null);
        assertEquals(DischargeListActivity.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Starts from the workbench, where grid item 1 opens the unload entry with the driver's
     * shipment already filled in.
     */
    @Test
    public void theWorkbenchsUnloadEntryArrivesAtTheStoreAndItsUnloadIsConfirmed() throws Exception {
        DriverSurveyActivity main = DriverStandIn.login(); // at S001 of the trunk task
        ((GridView) main.findViewById(R.id.driver_home_menu)).performItemClick(null, 1, 1); // 同城调拨
        DischargeMainActivity entry = DriverStandIn.next(main);
        // Waits for the serial field to be prefilled before pressing next. Pressing earlier would
        // submit an empty shipment.
        await(() -> "1000000001".equals(((TextView) entry.findViewById(R.id.unload_scan_serial_edt)).getText().toString()));
        entry.findViewById(R.id.unload_scan_next_step_btn).performClick();
        DischargeListActivity list = DriverStandIn.next(entry);
        assertEquals("S001 苏宁小店新街口店", ((TextView) list.findViewById(R.id.store_name)).getText().toString());
        // The station is already "1" before any unload step, so arriving at S001 happened earlier,
        // during login.
        assertEquals("1", DriverStandIn.station("1000000001", "S001", "status"));
        list.findViewById(R.id.app_tv_confirm_discharge).performClick();
        await(() -> stored("unloads", "site", "S001"));
    }

    /**
     * With the serial field left empty, the store button only shows the toast.
     * getNextStartedActivity returns null because nothing was started.
     */
    @Test
    public void theStoreListNeedsAShipmentNumberFirst() {
        DischargeMainActivity entry = Robolectric.buildActivity(DischargeMainActivity.class).setup().get();
        entry.findViewById(R.id.unload_scan_store_btn).performClick();
        assertEquals(entry.getString(R.string.unload_no_shipment), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(entry).getNextStartedActivity());
    }

    /**
     * A box belonging to the store is sent as an unloadScans record while scanning. Confirming
     * then stores an unloads record for the site.
     */
    @Test
    public void scannedBoxesAreUnloadedOnlineAndTheUnloadIsConfirmed() {
        DischargeListActivity list = arrivedAtStore("S001", "S001B0001", "S001B0002", "S001B0003");
        scanBox(list, DischargeMoreScanActivity.class, "S001B0002");
        // The scan is reported asynchronously, so the record is polled for rather than checked at
        // once.
        await(() -> stored("unloadScans", "boxCode", "S001B0002"));

        list.findViewById(R.id.app_tv_confirm_discharge).performClick();
        await(() -> stored("unloads", "site", "S001"));
    }

    /**
     * The box's code starts with another store's code, and the scan is refused with a toast.
     */
    @Test
    public void aBoxOfAnotherStoreIsRefused() {
        DischargeListActivity list = arrivedAtStore("S001", "S001B0001");
        scanBox(list, DischargeMoreScanActivity.class, "S002B0001");
        await(() -> "箱码不属于该门店".equals(ShadowToast.getTextOfLatestToast()));
        // Checked after the toast has appeared, when the refusal has already been decided.
        assertFalse(stored("unloadScans", "boxCode", "S002B0001"));
    }

    /**
     * Task 1000000003's second store, S005, is unloaded offline. Scans only change
     * OfflineDataModel and the device database, and confirming uploads one offlineUploads record,
     * along with an unloadScans record for the scanned box only.
     */
    @Test
    public void boxesScannedOfflineAreKeptAndUploadedWhenConfirmed() throws Exception {
        CityTaskDetailsActivity details = DriverStandIn.openTask(DriverStandIn.login(), "1000000003");
        RecyclerView stores = details.findViewById(R.id.rv_data);
        // A RecyclerView creates holders only for rows it has laid out, so the row is scrolled to
        // and re-checked until its holder exists.
        await(() -> {
            stores.scrollToPosition(1);
            return stores.findViewHolderForAdapterPosition(1) != null; // S005, a store unloaded offline
        });
        stores.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_operate).performClick(); // 到达
        DischargeListOfflineActivity list = DriverStandIn.next(details);
        // The offline list loads its two boxes asynchronously, and scanning before they arrive
        // would find nothing to mark.
        await(() -> OfflineDataModel.getInstance().getDataList().size() == 2);

        scanBox(list, DischargeMoreScanOfflineActivity.class, "S005B0001");
        // Entry 0 holds the scanned box, whose status is now "1".
        assertEquals("1", OfflineDataModel.getInstance().getDataList().get(0).getBoxStatus());
        assertFalse(stored("unloadScans", "boxCode", "S005B0001")); // nothing is sent while scanning

        list.findViewById(R.id.app_tv_confirm_discharge).performClick();
        await(() -> stored("offlineUploads", "shpmntno", "1000000003"));
        assertTrue(stored("unloadScans", "boxCode", "S005B0001"));
        // S005B0002 was never scanned, so it is left out of the upload.
        assertFalse(stored("unloadScans", "boxCode", "S005B0002"));
        // the uploaded record leaves the device's database
        await(() -> {
            try {
                // The query runs on its own thread, and get() waits for its answer.
                return Executors.newSingleThreadExecutor().submit(() -> OfflineBoxInfoDataBase
                        .getInstance(RuntimeEnvironment.getApplication()).getDao().getAllBoxInfo().isEmpty()).get();
            } catch (Exception e) {
                // get() throws checked exceptions that the polled lambda cannot declare, so they
                // are rethrown unchecked and fail the test.
                throw new AssertionError(e);
            }
        });
    }
}
