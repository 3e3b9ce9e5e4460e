/*
 * Wraps a loaded image as a Drawable plus its width and height, built from either a Bitmap or a
 * Drawable. A null or recycled bitmap, or a null drawable, gives an empty result with size 0x0,
 * and isLoadSuccess reports whether a drawable is present.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.mivaro.mobile.ebuy.snsdk.cache.SuningDrawable;

/**
 * 图片信息
 * <p>
 */
public class ImageInfo {
    public final Drawable drawable;
    public final int imageWidth;
    public final int imageHeight;

    public ImageInfo() {
        this.drawable = null;
        this.imageWidth = 0;
        this.imageHeight = 0;
    }

    /**
     * A recycled bitmap is treated like null, so the caller gets a failed ImageInfo instead of a
     * drawable over a bitmap that can no longer be drawn.
     */
    public ImageInfo(Resources res, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            this.imageWidth = bitmap.getWidth();
            this.imageHeight = bitmap.getHeight();
            this.drawable = new SuningDrawable(res, bitmap);
        } else {
            this.drawable = null;
            this.imageWidth = 0;
            this.imageHeight = 0;
        }
    }

    public ImageInfo(Drawable drawable) {
        if (drawable != null) {
            this.drawable = drawable;
            // Size comes from the intrinsic dimensions, which a drawable without a fixed size
            // reports as -1, so width and height are not guaranteed non-negative on this path.
            this.imageWidth = drawable.getIntrinsicWidth();
            this.imageHeight = drawable.getIntrinsicHeight();
        } else {
            this.drawable = null;
            this.imageWidth = 0;
            this.imageHeight = 0;
        }
    }

    public Drawable getDrawable() {
        return drawable;
    }

    /**
     * Returns a bitmap only when the drawable is a BitmapDrawable whose bitmap is still live; any
     * other drawable type gives null.
     */
    public Bitmap getBitmap() {
        if (drawable != null && drawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
        } else {
            return null;
        }
    }

    public boolean isLoadSuccess() {
        return drawable != null;
    }
}
