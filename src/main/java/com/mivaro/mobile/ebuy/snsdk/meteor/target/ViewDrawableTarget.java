/*
 * A Glide target that shows the loaded drawable in a view and then reports it to an optional
 * listener. TargetViews sets it as the image of an ImageView or as the background of other views,
 * and starts it if it animates. On failure the view is left unchanged.
 */
package com.mivaro.mobile.ebuy.snsdk.meteor.target;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.ImageInfo;
import com.mivaro.mobile.ebuy.snsdk.meteor.source.LoadListener;

/**
 * Glide 目标：把加载到的图片显示在 View 上（占位图在加载开始时显示），并回调 LoadListener。
 */
public class ViewDrawableTarget extends SimpleTarget<GlideDrawable> {

    private final View view;
    private LoadListener loadListener;

    public ViewDrawableTarget(View view) {
        this.view = view;
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        // Without a placeholder, the view keeps what it showed before the load began.
        if (placeholder != null) {
            TargetViews.show(view, placeholder);
        }
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // Animated Glide drawables are started by TargetViews once they are attached.
        TargetViews.show(view, resource);
        if (loadListener != null) {
            loadListener.onLoadCompleted(view, new ImageInfo(resource));
        }
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        // Nothing is shown on failure; the listener receives an ImageInfo with no image.
        if (loadListener != null) {
            loadListener.onLoadCompleted(view, new ImageInfo());
        }
    }
}
