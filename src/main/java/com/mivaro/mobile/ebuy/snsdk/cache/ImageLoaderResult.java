package com.mivaro.mobile.ebuy.snsdk.cache;

import android.graphics.Bitmap;

/**
 * 图片加载结果
 *
 */
public class ImageLoaderResult {
    /**
     *
     * Bitmap
     */
    public Bitmap bitmap;

    /**
     *
     * Parameters to load the completed image
     */
    public ImageLoadedParams loadedParams;

    /**
     * Neither argument is checked; both may be null.
     */
    public ImageLoaderResult(Bitmap bitmap, ImageLoadedParams loadedParams) {
        this.bitmap = bitmap;
        this.loadedParams = loadedParams;
    }

    /**
     * Is Image data available?
     *
     * @return Available, returns true, otherwise returns false
     */
    public boolean isImageValid() {
        // A recycled bitmap can no longer be drawn, so it counts as invalid even when the field is
        // set.
        return bitmap != null && !bitmap.isRecycled();
    }
}
