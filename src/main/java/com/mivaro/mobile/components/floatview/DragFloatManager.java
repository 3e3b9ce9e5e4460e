/*
 * Puts a draggable floating layer over an Activity's whole window and takes it off again.
 * showContentView wraps the caller's view in a DragFloatLayout and gives it a fixed tag. It passes
 * the decor view's size as the drag bounds and can attach a release animation, then adds the layer
 * filling the decor view. remove finds the layer by that same tag and detaches it.
 */
package com.mivaro.mobile.components.floatview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

/**
 * <p>可拖拽的Float view项目中使用方法
 */
public class DragFloatManager {
    /**
     * Marks the added layer so remove can find it without holding a reference.
     */
    private static final String TAG_VIEW = "floatLayout";

    /**
     * @param host        【请传入一个Activity】
     * @param contentView 根据当前项目的viewGroup生成的任意View(如ViewGroup)
     * @param offsetX     初始化View的X轴坐标
     * @param offsetY     初始化View的Y轴坐标
     */
    public static void showContentView(Activity host, View contentView, int offsetX, int offsetY) {
        // Defaults to snapping to the nearer side with the built-in release animation.
        showContentView(host, contentView, offsetX, offsetY, true, null);
    }

    /**
     * @param host            【请传入一个Activity】
     * @param contentView     根据当前项目的viewGroup生成的任意View
     * @param offsetX         初始化View的X轴坐标
     * @param offsetY         初始化View的Y轴坐标
     * @param isAutoSide      当手指放开的时候是是否自动贴紧左右两边
     * @param dragUpAnimation 手指放开后的自定义平移动画，如果设置了不自动贴紧左右两边，
     *                        同时也不传平移动画，手指放开后会停留在手指放开的地方
     */
    public static void showContentView(Activity host, View contentView, int offsetX, int offsetY, boolean isAutoSide, IDragFloatAnimation dragUpAnimation) {
        // A finishing activity gets no layer, so nothing is added to a window that is going away.
        if (host == null || host.isFinishing() || contentView == null) {
            return;
        }

        FrameLayout frameLayout = (FrameLayout) host.getWindow().getDecorView();
        DragFloatLayout dragLayout = new DragFloatLayout(host);
        dragLayout.setTag(TAG_VIEW);
        dragLayout.setContentView(contentView, offsetX, offsetY);
        // The size is read once, here. If the decor view has not been laid out yet, both values
        // are 0.
        dragLayout.setMaxWH(frameLayout.getWidth(), frameLayout.getHeight());
        if (isAutoSide) {
            if (dragUpAnimation != null) {
                //自定义的手指放开后的平移动画
                dragLayout.setDragUpAnimation(dragUpAnimation);
            } else {
                //默认的手指放开后的平移动画，自动贴紧左右两边
                dragLayout.setDragUpAnimation(new IDragFloatAnimation() {
                    @Override
                    public ValueAnimator onTouchUpAnimation(View view, int maxLayoutWidth, int maxLayoutHeight) {
                        int left = (view.getWidth() >> 1);
                        // Snaps to whichever side the view's centre is nearer. With a 1080 px
                        // layout and a 200 px view at left 400, the centre is 500, which is at
                        // most 540, so the view animates to 0. At left 500 the centre is 600, so
                        // it animates to 1080 - 200 = 880.
                        int endX = left + view.getLeft() <= maxLayoutWidth >> 1 ? 0 : maxLayoutWidth - view.getWidth();
                        ValueAnimator animator = ValueAnimator.ofInt(view.getLeft(), endX);
                        animator.setInterpolator(new AccelerateInterpolator());
                        animator.setDuration(300);
                        return animator;
                    }
                });
            }

        }
        frameLayout.addView(dragLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }


    public static void remove(Activity host) {
        FrameLayout frameLayout = (FrameLayout) host.getWindow().getDecorView();
        // findViewWithTag returns one view, so after repeated showContentView calls each remove
        // call detaches only one layer.
        View view = frameLayout.findViewWithTag(TAG_VIEW);
        if (view != null) {
            frameLayout.removeView(view);
        }
    }
}
