/*
 * A full-size FrameLayout that intercepts touches aimed at its single content view and moves that
 * view by changing its margins. Touches that start outside the content are refused, so the layer
 * passes them on. A movement past 8 pixels turns the gesture into a drag: children get one cancel,
 * and the content follows the finger. On release, IDragFloatAnimation supplies an animator whose
 * integer values set the content's left margin.
 */
package com.mivaro.mobile.components.floatview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 全屏的浮层，内含一个可拖动的内容视图：拖动时跟随手指（限制在 maxW×maxH 内），
 * 放开后按给定动画平移（例如贴边）。浮层其余部分不拦截触摸。
 */
public class DragFloatLayout extends FrameLayout {

    /**
     * Set by setContentView. While it is null, every touch is refused.
     */
    private View mContentView;
    /**
     * Limits for dragging. A value of 0 or less means the layout's own width or height.
     */
    private int mMaxWidth;
    private int mMaxHeight;
    private IDragFloatAnimation mDragUpAnimation;
    private float mLastX;
    private float mLastY;
    /**
     * True once movement passes the slop; reset on down and on the release that ends a drag.
     */
    private boolean mDragging;

    public DragFloatLayout(Context context) {
        super(context);
    }

    /**
     * Removes any earlier content. The offsets become the starting left and top margins.
     */
    public void setContentView(View contentView, int offsetX, int offsetY) {
        removeAllViews();
        mContentView = contentView;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = offsetX;
        params.topMargin = offsetY;
        addView(contentView, params);
    }

    public void setMaxWH(int maxWidth, int maxHeight) {
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
    }

    public void setDragUpAnimation(IDragFloatAnimation animation) {
        mDragUpAnimation = animation;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mContentView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a down outside the content means this layout gets none of the
                // rest of that gesture.
                if (!isOnContent(ev)) {
                    return false;
                }
                // Raw screen coordinates are used because the content moves under the finger
                // during a drag.
                mLastX = ev.getRawX();
                mLastY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (ev.getRawX() - mLastX);
                int dy = (int) (ev.getRawY() - mLastY);
                // The slop is 8 pixels on either axis. A move of (5, 9) starts a drag, but (5, 5)
                // is still passed to children so a tap can still click.
                if (mDragging || Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                    if (!mDragging) {
                        // Sent once, when the drag starts, so the content's press or click is
                        // cancelled before this layout takes over the gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                    mDragging = true;
                    // Adds the delta since the last move to the current position.
                    moveContentTo(mContentView.getLeft() + dx, mContentView.getTop() + dy);
                    mLastX = ev.getRawX();
                    mLastY = ev.getRawY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release that ends a drag is consumed and starts the snap animation. A
                // release without a drag goes to the children as a normal click.
                if (mDragging) {
                    mDragging = false;
                    onDragUp();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnContent(MotionEvent ev) {
        return ev.getX() >= mContentView.getLeft() && ev.getX() <= mContentView.getRight()
                && ev.getY() >= mContentView.getTop() && ev.getY() <= mContentView.getBottom();
    }

    private void moveContentTo(int left, int top) {
        // Clamps the view so it stays inside the limits. With a limit of 1080 and a content width
        // of 200, left is held within 0 to 880, so -30 becomes 0 and 900 becomes 880.
        int maxLeft = Math.max(0, (mMaxWidth > 0 ? mMaxWidth : getWidth()) - mContentView.getWidth());
        int maxTop = Math.max(0, (mMaxHeight > 0 ? mMaxHeight : getHeight()) - mContentView.getHeight());
        LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
        params.leftMargin = Math.min(Math.max(0, left), maxLeft);
        params.topMargin = Math.min(Math.max(0, top), maxTop);
        mContentView.setLayoutParams(params);
    }

    private void onDragUp() {
        if (mDragUpAnimation == null) {
            return;
        }
        // The raw limits are passed on, so the animation may receive 0 when no limits were set. A
        // null animator means no movement.
        ValueAnimator animator = mDragUpAnimation.onTouchUpAnimation(mContentView, mMaxWidth, mMaxHeight);
        if (animator == null) {
            return;
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each animated value must be an Integer, because it is cast. Only the left margin
                // animates; the top stays where the drag ended.
                moveContentTo((Integer) animation.getAnimatedValue(), mContentView.getTop());
            }
        });
        animator.start();
    }
}
