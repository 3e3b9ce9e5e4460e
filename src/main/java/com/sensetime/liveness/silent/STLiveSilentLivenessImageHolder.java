package com.sensetime.liveness.silent;

import android.graphics.Rect;

/**
 * Holds the last captured face image and its bounds until the caller reads them.
 */
public final class STLiveSilentLivenessImageHolder {

    private static byte[] imageData;
    private static Rect faceRect;

    private STLiveSilentLivenessImageHolder() {
    }

    public static synchronized void setImageData(byte[] data, Rect rect) {
        imageData = data;
        faceRect = rect;
    }

    public static synchronized byte[] getImageData() {
        return imageData;
    }

    public static synchronized Rect getFaceRect() {
        return faceRect;
    }
}
