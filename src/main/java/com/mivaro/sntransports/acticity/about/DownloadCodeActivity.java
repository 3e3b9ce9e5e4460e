/*
 * Reads the download address saved under "downloadAddr" in the default shared preferences, shows
 * it as text, and draws it as a black and white QR code. When no address is stored, or the QR
 * encoder rejects it, the screen shows the download_code_none text and no image. The back button
 * only finishes the screen.
 */
package com.mivaro.sntransports.acticity.about;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivaro.sntransports.R;

/**
 * Shows the app's download address (the one the last update check stored) as a QR code, so another
 * phone can scan it to install the app.
 */
public class DownloadCodeActivity extends FragmentActivity {
    /**
     * Width and height in pixels of the square QR image. The bitmap holds 600 × 600 = 360,000
     * pixels.
     */
    private static final int QR_SIZE = 600;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_code);
        findViewById(R.id.download_code_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The "" default means a missing key and an empty stored value are handled the same way
        // below.
        String downloadAddr = PreferenceManager.getDefaultSharedPreferences(this).getString("downloadAddr", "");
        TextView addressView = (TextView) findViewById(R.id.download_code_address);
        ImageView codeView = (ImageView) findViewById(R.id.download_code_image);
        // Returning here leaves the image view empty, so no QR code is drawn for a missing
        // address.
        if (TextUtils.isEmpty(downloadAddr)) {
            addressView.setText(R.string.download_code_none);
            return;
        }
        addressView.setText(downloadAddr);
        try {
            codeView.setImageBitmap(createQrCode(downloadAddr, QR_SIZE));
        } catch (WriterException e) {
            addressView.setText(R.string.download_code_none);
        }
    }

    /**
     * Encodes content into a size × size module matrix and copies it into a bitmap, with set
     * modules black and the rest white. The method is static and touches no view, so it can be
     * called without the activity.
     */
    static Bitmap createQrCode(String content, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Pixels are stored row by row, while BitMatrix.get takes column then row. For
                // size 600, x = 5 and y = 2 land at index 2 × 600 + 5 = 1205.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // RGB_565 uses 2 bytes per pixel and has no alpha channel, which two opaque colours do not
        // need. That is 720,000 bytes at 600 px.
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.RGB_565);
    }
}
