/*
 * Runs the scanner end to end under Robolectric. The caller starts a scan, and the scanner
 * activity is built from the intent that scan launched. A rendered bar code is then fed to the
 * preview as a frame. The decoded text must reach the callback exactly once, and the scanner must
 * then be finishing.
 */
package cn.bertsir.zbar.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mivaro.sntransports.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import cn.bertsir.zbar.CameraPreview;
import cn.bertsir.zbar.QrManager;
import cn.bertsir.zbar.utils.QRUtils;

/**
 * Native graphics give the bar-code bitmap made by createBarcode real pixels for the decoder to
 * read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZbarScanTest {

    @Test
    public void scanningOnceHandsTheDecodedBarCodeToTheCallerAndCloses() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> results = new ArrayList<>();
        QrManager.getInstance().init("扫描").startScan(caller, new QrManager.OnScanResultCallback() {
            @Override
            public void onScanSuccess(String result) {
                results.add(result);
            }
        });
        // Built from the intent the caller's startScan launched, so the scanner gets what
        // QrManager set up.
        ZbarBaseActivity scanner = Robolectric.buildActivity(ZbarBaseActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();

        ((CameraPreview) scanner.findViewById(R.id.cp))
                .onPreviewFrame(QRUtils.getInstance().createBarcode(scanner, "1000000001", 600, 200));

        // Compared as the whole list's text, so a second callback for the same frame would fail
        // too.
        assertEquals("[1000000001]", results.toString());
        assertTrue(scanner.isFinishing());
    }
}
