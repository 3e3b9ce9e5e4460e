/*
 * Outer scroll view that an inner scroll view can lock, and that tracks whether it has scrolled to
 * its bottom. The end flag is refreshed when touches are intercepted and on move and up events.
 * Scroll changes are passed to listeners along with a scroll edge set from outside.
 */
package com.mivaro.mobile.components.view.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class OutScrollView extends ScrollView {

    private ArrayList<OnOutScrollChangedListener> mOnScrollChangedListeners = new ArrayList<>();

    /**
     * When false, onInterceptTouchEvent returns false, so touches are left to the child views.
     */
    private boolean mCanScroll = true;
    private boolean isEnd = false; //是否已滑动到底部
    public OutScrollView(Context context) {
        super(context);
    }

    public OutScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OutScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityY) {
        // Quarters the fling speed, matching the inner view.
        super.fling(velocityY >> 2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mCanScroll) {
            return false;
        }
        View childView = this.getChildAt(0);
        // At the end when the child's bottom, with padding and 5 px of slack, is in view. For
        // example, a 2000 px child with no padding in an 800 px view needs a scrollY of at least
        // 1195.
        isEnd = childView.getHeight() + this.getPaddingBottom() - 5 <= this
                .getScrollY() + this.getHeight();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View childView = this.getChildAt(0);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                isEnd = childView.getHeight() + this.getPaddingBottom() - 5 <= this
                        .getScrollY() + this.getHeight();
                break;
            case MotionEvent.ACTION_UP:
                isEnd = childView.getHeight() + this.getPaddingBottom() - 5 <= this
                        .getScrollY() + this.getHeight();
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 设置是否可以滑动
     */
    public void setCanScroll(boolean iscan) {
        mCanScroll = iscan;
    }

    public boolean isEnd() {
        return isEnd;
    }
    /**
     * Passed unchanged to each listener, and stays 0 until setScrollEdge is called.
     */
    private int mScrollEdge;


    public void setScrollEdge(int scrollEdge) {
        mScrollEdge = scrollEdge;
    }

    public void addOnScrollChangedListener(OnOutScrollChangedListener onScrollChangedListener) {
        mOnScrollChangedListeners.add(onScrollChangedListener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // Listeners run in the order they were added, after the base class has handled the scroll.
        for (OnOutScrollChangedListener onScrollChangedListener : mOnScrollChangedListeners) {
            onScrollChangedListener.onScrollChanged(l, t, mScrollEdge);
        }
    }


    public interface OnOutScrollChangedListener {

        void onScrollChanged(int l, int t, int scrollEdge);
    }
}
