// Stand-in for zBarLibary's cn.bertsir.zbar.CameraPreview (jitpack only, not served). The camera is a
// device: this view shows no picture. Each frame handed to onPreviewFrame while the preview runs is
// decoded (zxing, through QRUtils) with the formats chosen in Qr.Symbol, and a found code goes to
// the scan callback, as the camera preview does.
package cn.bertsir.zbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import cn.bertsir.zbar.Qr.Symbol;
import cn.bertsir.zbar.utils.QRUtils;

import com.google.zxing.BarcodeFormat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraPreview extends FrameLayout {
    private ScanCallback scanCallback;
    private boolean previewing;
    private boolean flashOn;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanCallback(ScanCallback callback) {
        scanCallback = callback;
    }

    public boolean start() {
        previewing = true;
        return true;
    }

    public void stop() {
        previewing = false;
        flashOn = false;
    }

    /** Toggles the torch; returns whether it is on now. */
    public boolean setFlash() {
        flashOn = previewing && !flashOn;
        return flashOn;
    }

    public void setFlash(boolean open) {
        flashOn = previewing && open;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** A frame from the camera: decoded only while the preview runs. */
    public void onPreviewFrame(Bitmap frame) {
        if (!previewing || scanCallback == null) {
            return;
        }
        String result = QRUtils.getInstance().decode(frame, formats());
        if (result != null) {
            previewing = false;
            scanCallback.onScanResult(result);
        }
    }

    private static List<BarcodeFormat> formats() {
        List<BarcodeFormat> barcodes = Arrays.asList(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
                BarcodeFormat.CODE_93, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.ITF,
                BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.CODABAR);
        switch (Symbol.scanType) {
            case QrConfig.TYPE_QRCODE:
                return Arrays.asList(BarcodeFormat.QR_CODE);
            case QrConfig.TYPE_BARCODE:
                return barcodes;
            default:
                List<BarcodeFormat> all = new ArrayList<>(barcodes);
                all.add(BarcodeFormat.QR_CODE);
                return all;
        }
    }
}
