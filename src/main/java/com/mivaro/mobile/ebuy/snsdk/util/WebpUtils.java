package com.mivaro.mobile.ebuy.snsdk.util;

import android.graphics.Bitmap;

/**
 * WebP 解码的兼容层（老系统需要单独的解码库）。本构建没有该本地库：isLibraryLoadSuccess 为 false，
 * 调用方走系统解码。
 */
public class WebpUtils {

    public static boolean isLibraryLoadSuccess() {
        return false;
    }

    /** Decodes with the platform decoder; null when it cannot. */
    public static Bitmap webpToBitmap(byte[] data) {
        if (data == null) {
            return null;
        }
        return android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
