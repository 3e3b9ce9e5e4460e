/*
 * A frame-by-frame animation built from a decoded GIF. It carries its source url and reports a
 * fixed intrinsic size, which is given at construction and is not derived from the frames added
 * later.
 */
package com.mivaro.mobile.ebuy.snsdk.cache.drawable;

import android.graphics.drawable.AnimationDrawable;

/**
 * GIF 的逐帧动画 Drawable，尺寸取首帧尺寸。
 */
public class CompatGifDrawable extends AnimationDrawable implements ImageState {

    private final int width;
    private final int height;
    private String imageUrl;

    public CompatGifDrawable(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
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
        // Until at least one frame has been added, the animation has nothing to draw, so it counts
        // as invalid.
        return getNumberOfFrames() > 0;
    }
}
