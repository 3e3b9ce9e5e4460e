/*
 * Tests the loading screen that the workbench starts without extras. setUp waits until the screen
 * has found the driver's shipment and enabled the box field again. enterBox types a box code and
 * submits it with the done action after a 600 ms pause. Boxes are checked on the counter shown on
 * screen and in the loadedBoxes records of DriverStandIn.endpoints, and finishing is checked by
 * the screen closing and a loadingFinished record.
 */
package com.mivaro.sntransports.acticity.driverMain.transportloading;

import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.await;
import static com.mivaro.sntransports.acticity.driverMain.DriverStandIn.stored;
import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.driverMain.DriverStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransportLoadingTest {
    private TransportLoadingActivity screen;

    @Before
    public void setUp() throws Exception {
        DriverStandIn.start();
        // the workbench's 门店调货 entry starts the screen without extras; it finds the driver's shipment
        screen = Robolectric.buildActivity(TransportLoadingActivity.class).setup().get();
        // the shipment found (its number shown) and checked at its site (the box field enabled again)
        await(() -> ((TextView) screen.findViewById(R.id.et_transport_order_id)).length() > 0
                && screen.findViewById(R.id.edt_box_id).isEnabled());
    }

    @After
    public void tearDown() {
        DriverStandIn.stop();
    }

    private void enterBox(String code) throws InterruptedException {
        // The pause is longer than the 500 ms window, so every call's entry is accepted.
        Thread.sleep(600); // entries within 500 ms of the screen opening or of the last entry are dropped
        EditText box = screen.findViewById(R.id.edt_box_id);
        box.setText(code);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void scannedBoxesAreLoadedOntoTheShipmentAndLoadingIsFinished() throws Exception {
        assertEquals("1000000001", ((TextView) screen.findViewById(R.id.et_transport_order_id)).getText().toString());
        enterBox("S001B0001");
        await(() -> "1".equals(((TextView) screen.findViewById(R.id.tv_scanned_num)).getText().toString()));
        // The first scan must raise the counter to "1" and reach the endpoints as a loadedBoxes
        // record.
        assertEquals(true, stored("loadedBoxes", "boxCode", "S001B0001"));

        screen.findViewById(R.id.btn_submit).performClick();
        // Submitting closes the screen only after finishing is handled, so isFinishing is polled.
        await(() -> screen.isFinishing());
        assertEquals(true, stored("loadingFinished", "transportNo", "1000000001"));
    }

    @Test
    public void aBoxScannedTwiceIsRefusedOnTheScreen() throws Exception {
        enterBox("S001B0001");
        await(() -> "1".equals(((TextView) screen.findViewById(R.id.tv_scanned_num)).getText().toString()));
        // The lowercase form of the same code is refused, so the duplicate check ignores case.
        enterBox("s001b0001");
        assertEquals("该箱码已扫描", ShadowToast.getTextOfLatestToast());
        // Exactly one loadedBoxes record shows the refused scan never reached the endpoints.
        assertEquals(1, DriverStandIn.endpoints.collection("loadedBoxes").size());
    }
}
