/*
 * Tests the unmanned-store door screen. Each test fills a shipment list, or reaches it from the
 * workbench menu, taps scan, and builds the scanner from the intent the store screen started. A QR
 * code generated by QRUtils is then fed to the camera preview as a single frame. Outcomes are read
 * from doorOpenings records in DriverStandIn.endpoints, from the scanner finishing, or from the
 * latest toast. Native graphics mode is set for the whole class, so the generated QR bitmap has
 * real pixels to decode.
 */
package com.mivaro.sntransports.acticity.driverMain.unmannedstore;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;
import com.mivaro.sntransports.acticity.driverMain.DriverSurveyActivity;
import com.mivaro.sntransports.acticity.driverMain.unmannedstore.data.TransportIdInfoBean;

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

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.base.ZbarQrBaseActivity;
import cn.bertsir.zbar.utils.QRUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnmannedStoreTest {
    /**
     * The code of store S001, which is on the shipment's route.
     */
    private static final String DOOR = "https://door.logistics.example/open?store=S001";

    @Before
    public void setUp() throws Exception {
        DriverStandIn.start();
    }

    @After
    public void tearDown() {
        DriverStandIn.stop();
    }

    private ZbarQrBaseActivity scanDoorCode(String shipmentNo, String code) {
        // Only the transport number is set on the bean, which is the only field these tests need
        // from SHIPMENT_INFO.
        TransportIdInfoBean shipment = new TransportIdInfoBean();
        shipment.setTransportNo(shipmentNo);
        ArrayList<TransportIdInfoBean> shipments = new ArrayList<>();
        shipments.add(shipment);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UnmannedStoreActivity.class)
                .putParcelableArrayListExtra("SHIPMENT_INFO", shipments);
        return scanDoorCode(Robolectric.buildActivity(UnmannedStoreActivity.class, start).setup().get(), code);
    }

    private ZbarQrBaseActivity scanDoorCode(UnmannedStoreActivity store, String code) {
        store.findViewById(R.id.btn_unmanned_scan).performClick();
        ZbarQrBaseActivity scanner = Robolectric.buildActivity(ZbarQrBaseActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        ((CameraPreview) scanner.findViewById(R.id.cp)).onPreviewFrame(QRUtils.getInstance().createQRCode(code, 400));
        return scanner;
    }

    @Test
    public void scanningTheStoreCodeOpensTheDoorForTheShipment() {
        ZbarQrBaseActivity scanner = scanDoorCode("1000000001", DOOR);
        await(() -> stored("doorOpenings", "url", DOOR));
        // A recognised code closes the scanner once the door opening is recorded.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void theWorkbenchsDoorEntryOpensAStoreOfTheDriversShipment() throws Exception {
        DriverSurveyActivity main = DriverStandIn.login();
        ((GridView) main.findViewById(R.id.driver_home_menu)).performItemClick(null, 3, 3); // 无人店门禁
        UnmannedStoreActivity store = DriverStandIn.next(main);
        // Started from the workbench, the screen fills in the driver's shipment itself,
        // 1000000001.
        assertEquals("1000000001", ((TextView) store.findViewById(R.id.et_unmanned_store_tsid)).getText().toString());
        scanDoorCode(store, DOOR);
        await(() -> stored("doorOpenings", "shipmentNo", "1000000001"));
    }

    @Test
    public void aStoreOffTheShipmentsRouteIsNotOpened() {
        // Store S003 is not on the shipment's route.
        scanDoorCode("1000000001", "https://door.logistics.example/open?store=S003");
        await(() -> "该门店不在运单线路上".equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone is not enough: no opening may be recorded for the shipment.
        assertFalse(stored("doorOpenings", "shipmentNo", "1000000001"));
    }
}
