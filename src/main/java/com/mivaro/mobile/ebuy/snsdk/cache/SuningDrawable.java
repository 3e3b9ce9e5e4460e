/*
 * A bitmap drawable that remembers the url it was loaded from. It draws nothing while its bitmap
 * is missing or recycled, so a cache that recycles bitmaps leaves an empty area rather than a
 * failed draw.
 */
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.mivaro.mobile.ebuy.snsdk.cache.drawable.ImageState;

/**
 * 位图 Drawable，记录图片地址；位图已回收时不绘制。
 */
public class SuningDrawable extends BitmapDrawable implements ImageState {

    private String imageUrl;

    public SuningDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public boolean isImageValid() {
        Bitmap bitmap = getBitmap();
        // A null bitmap covers a drawable built without one, and a recycled bitmap can no longer
        // be rendered; either case makes the image invalid.
        return bitmap != null && !bitmap.isRecycled();
    }

    @Override
    public void draw(Canvas canvas) {
        // Checked on every draw, because the bitmap can be recycled after the drawable is already
        // attached to a view.
        if (isImageValid()) {
            super.draw(canvas);
        }
    }
}
