/*
 * A Glide target for raw GIF bytes that shows nothing. It wraps the bytes in a GifDrawable and
 * passes that, or an empty ImageInfo on failure, to the listener with a null view.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.GifDrawable;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Glide 目标：不显示，把 GIF 字节解码后交给 LoadListener（view 为 null）。
 */
public class ByteArrayTarget extends SimpleTarget<byte[]> {

    private LoadListener loadListener;

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
        // The GifDrawable is built only when a listener is set, so without one the bytes are
        // ignored.
        if (loadListener != null) {
            loadListener.onLoadCompleted(null, new ImageInfo(new GifDrawable(resource)));
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (loadListener != null) {
            // Failure produces an empty ImageInfo, with no image inside it.
            loadListener.onLoadCompleted(null, new ImageInfo());
        }
    }
}
