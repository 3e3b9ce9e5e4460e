/* Stand-in for CameraView 1.x (com.otaliastudios.cameraview, not served): JPEG decoding handed back on the main looper. */
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public final class CameraUtils {
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    private CameraUtils() { }

    public static void decodeBitmap(final byte[] source, final BitmapCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                callback.onBitmapReady(source == null ? null : BitmapFactory.decodeByteArray(source, 0, source.length));
            }
        });
    }
}
