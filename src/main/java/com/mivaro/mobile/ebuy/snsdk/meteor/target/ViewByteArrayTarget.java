/*
 * A Glide target that turns arriving GIF bytes into a GifDrawable and shows it with TargetViews:
 * as the image of an ImageView, or as the background of any other view, and started if it is
 * animatable. It then reports the drawable to the listener. The placeholder is shown when loading
 * starts; on failure the view keeps its current content.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivaro.mobile.ebuy.snsdk.cache.drawable.GifDrawable;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Glide 目标：GIF 数据以字节数组到达，解码为动图显示在 View 上，并回调 LoadListener。
 */
public class ViewByteArrayTarget extends SimpleTarget<byte[]> {

    private final View view;
    private LoadListener loadListener;

    public ViewByteArrayTarget(View view) {
        this.view = view;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // A null placeholder leaves the view's current content untouched.
        if (placeholder != null) {
            TargetViews.show(view, placeholder);
        }
    }

    @Override
    public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
        // A new drawable is decoded from the bytes on every delivery.
        GifDrawable drawable = new GifDrawable(resource);
        // The drawable is shown before the listener runs, so the listener sees the view already
        // updated.
        TargetViews.show(view, drawable);
        if (loadListener != null) {
            loadListener.onLoadCompleted(view, new ImageInfo(drawable));
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        if (loadListener != null) {
            // On failure the view is left as it is, and only the listener hears about it, through
            // an empty ImageInfo.
            loadListener.onLoadCompleted(view, new ImageInfo());
        }
    }
}
