/*
 * Tells registered ScrollFinishedWatcher listeners the current scroll position when scrolling
 * stops. It detects a stop in two ways, and both share the scrollAfterTouchUp flag and end in
 * callbackScrollFinished. First, a touch release starts a 500 ms check that reports if no
 * non-touch scrolling has happened since. Second, a fling driven by ScrollView's internal
 * OverScroller, reached by reflection, reports from overScrollBy once the scroller is at its final
 * position.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 可监听滑动停止监听器的ScrollView
 */
public class ScrollCacheView extends ScrollView {

    public ScrollCacheView(Context context) {
        super(context);
        init(context);
    }

    public ScrollCacheView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScrollCacheView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        try {
            // Reads ScrollView's private mScroller field by reflection. If the field is missing or
            // inaccessible, mScroller stays null and only the touch-release path reports a stop.
            Field field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Object o = field.get(this);
            SuningLog.e(this, o.toString());
            if (o instanceof OverScroller) {
                mScroller = (OverScroller) o;
            }
        } catch (NoSuchFieldException e) {
            SuningLog.e(this, e);
            mScroller = null;
        } catch (IllegalAccessException e) {
            SuningLog.e(this, e);
            mScroller = null;
        }
    }

    /**
     * Set when non-touch scrolling runs after a release; it tells the pending TouchUpRunnable to
     * stay silent so that the fling path reports instead.
     */
    private boolean scrollAfterTouchUp;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            scrollAfterTouchUp = false;
            // Each release posts a new check, so two releases within 500 ms both run their checks.
            postDelayed(new TouchUpRunnable(), 500);
        }
        return super.dispatchTouchEvent(ev);
    }

    private OverScroller mScroller;

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY,
                                   int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY,
                                   int maxOverScrollX, int maxOverScrollY,
                                   boolean isTouchEvent) {
        // Only scroller-driven scrolling counts here; scrolling from a finger drag passes
        // isTouchEvent as true and is ignored.
        if (mScroller != null && !isTouchEvent) {
            scrollAfterTouchUp = true;
            boolean scrollFinished;
            int startY = mScroller.getStartY();
            int currY = mScroller.getCurrY();
            int finalY = mScroller.getFinalY();
            // A fling counts as finished at once if it started at the top (0) or bottom
            // (scrollRangeY) edge. Otherwise it finishes when the current Y equals the final Y;
            // for a fling from 300 to 800, the stop is reported when currY reaches 800.
            scrollFinished = startY == 0 || startY == scrollRangeY;
            if (!scrollFinished) {
                scrollFinished = currY == finalY;
            }
            if (scrollFinished) {
                SuningLog.e(this, "scroll finished.");
                callbackScrollFinished();
            }
        }
        return super.overScrollBy(deltaX, deltaY,
                scrollX, scrollY,
                scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY,
                isTouchEvent);
    }

    private void callbackScrollFinished() {
        if (mListeners != null) {
            ArrayList<ScrollFinishedWatcher> listeners = mListeners;
            // The size is read once before the loop, and listeners are called in the order they
            // were added, with the current scroll offsets.
            for (int i = 0, size = listeners.size(); i < size; i++) {
                listeners.get(i).onScrollFinished(getScrollX(), getScrollY());
            }
        }
    }

    private ArrayList<ScrollFinishedWatcher> mListeners;

    public interface ScrollFinishedWatcher {
        void onScrollFinished(int newX, int newY);
    }

    public void addScrollFinishedListener(ScrollFinishedWatcher listener) {
        if (mListeners == null) {
            mListeners = new ArrayList<ScrollFinishedWatcher>();
        }
        // Duplicates are allowed, so a listener added twice is called twice for each stop.
        mListeners.add(listener);
    }

    public void removeScrollFinishedListener(ScrollFinishedWatcher listener) {
        if (mListeners != null) {
            // Only the first matching entry is removed; a listener that was never added is
            // ignored.
            int index = mListeners.indexOf(listener);
            if (index >= 0) {
                mListeners.remove(index);
            }
        }
    }

    private class TouchUpRunnable implements Runnable {
        public void run() {
            if (scrollAfterTouchUp) {
                return;
            }
            SuningLog.e(this, "touch finished.");
            callbackScrollFinished();
        }
    }
}
