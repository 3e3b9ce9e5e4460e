/*
 * A Glide target that displays nothing. It hands the loaded bitmap, or an empty ImageInfo on
 * failure, to an optional listener, always with a null view.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Glide 目标：不显示，只把位图交给 LoadListener（view 为 null）。
 */
public class BitmapTarget extends SimpleTarget<Bitmap> {

    /**
     * This may stay null, in which case results are dropped without notice.
     */
    private LoadListener loadListener;

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        if (loadListener != null) {
            loadListener.onLoadCompleted(null, new ImageInfo(null, resource));
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (loadListener != null) {
            // An empty ImageInfo is how the listener learns that the load failed.
            loadListener.onLoadCompleted(null, new ImageInfo());
        }
    }
}
