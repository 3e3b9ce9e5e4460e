/*
 * Inner scroll view that shares vertical drags with an OutScrollView. Until the outer view reports
 * it has reached its bottom, this view declines touches so the outer one scrolls. After that, it
 * locks the outer view while it scrolls itself, and unlocks it when a downward drag reaches this
 * view's top. onTouchEvent and onInterceptTouchEvent run the same rules over the same stored touch
 * point.
 */
package com.mivaro.mobile.components.view.tab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class InScrollView extends ScrollView {

    /**
     * Touch point of the last ACTION_DOWN. currentY also moves to the latest point on each move
     * that does not hand scrolling back.
     */
    private int currentX;
    private int currentY;
    private OutScrollView mOutScrollView;

    public InScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InScrollView(Context context) {
        super(context);
    }

    @Override
    public void fling(int velocityY) {
        // Shifting right by two quarters the fling speed, so 4000 becomes 1000 and flings travel
        // less far.
        super.fling(velocityY >> 2);
    }

    public void setOutScrollView(OutScrollView outScrollView) {
        mOutScrollView = outScrollView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no outer view bound, this behaves as a plain ScrollView.
        if (mOutScrollView != null) {
            // Returning false leaves the gesture to the outer view while it is still short of its
            // bottom.
            if (!mOutScrollView.isEnd()) return false;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // 获取当前y坐标
                currentY = (int) ev.getY();
                currentX = (int) ev.getX();
                // Locks the outer view as a new touch starts in this view.
                setOutScrollable(false);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {// 如果手指抬起了

                int scrollY = this.getScrollY();
                if (scrollY == 0) {
                    setOutScrollable(true);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                int offSet = computeVerticalScrollOffset();   //当前控件滑动距离
                int cuurentScrollY = this.getScrollY();
                int tempY = (int) ev.getY();
                float xDistance = ev.getX() - currentX;
                float yDistance = ev.getY() - currentY;
                xDistance = Math.abs(xDistance);
                yDistance = Math.abs(yDistance);
                // A downward drag that is more vertical than horizontal, for example 40 px down
                // and 10 px sideways.
                if (currentY < tempY && xDistance < yDistance) {//点击向下滑动
                    // Within 5 px of the top, this view hands scrolling back to the outer view and
                    // declines the event.
                    if (offSet <= 5 || cuurentScrollY <= 5) {
                        setOutScrollable(true);
                        return false;
                    }

                } else {
                    // Any other move keeps the outer view locked and resets the vertical baseline,
                    // so the next comparison is made against this point.
                    setOutScrollable(false);
                    currentY = tempY;
                }
            }
        }
        return super.onTouchEvent(ev);
    }

    private void setOutScrollable(boolean able) {
        mOutScrollView.setCanScroll(able);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mOutScrollView != null) {
            if (!mOutScrollView.isEnd()) return false;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // 获取当前y坐标
                currentY = (int) ev.getY();
                currentX = (int) ev.getX();
                setOutScrollable(false);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {// 如果手指抬起了

                int scrollY = this.getScrollY();
                if (scrollY == 0) {
                    setOutScrollable(true);
                }
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                int offSet = computeVerticalScrollOffset();   //当前控件滑动距离
                int cuurentScrollY = this.getScrollY();
                int tempY = (int) ev.getY();
                float xDistance = ev.getX() - currentX;
                float yDistance = ev.getY() - currentY;
                xDistance = Math.abs(xDistance);
                yDistance = Math.abs(yDistance);
                if (currentY < tempY && xDistance < yDistance) {//点击向下滑动
                    if (offSet <= 5 || cuurentScrollY <= 5) {
                        setOutScrollable(true);
                        return false;
                    }

                } else {
                    setOutScrollable(false);
                    currentY = tempY;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
