/*
 * Shows one dot per adapter page of a ViewPager and fills the dot of the selected page.
 * setViewPager registers the view as the pager's page-change listener and reads the current item.
 * Afterwards onPageSelected keeps mCurrentPage in step and triggers a redraw. The page count is
 * read from the adapter each time the view is measured or drawn, so notifyDataSetChanged must be
 * called after the adapter's count changes so the width is measured again.
 */
package com.mivaro.mobile.yunxin.ui.view.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A dot per page of a ViewPager, the current page's dot filled.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 3 dp, fixed when the view is created.
     */
    private final float mRadius;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mFillPaint.setColor(Color.parseColor("#FF5500"));
        mPagePaint.setColor(Color.parseColor("#CCCCCC"));
    }

    public void setViewPager(ViewPager viewPager) {
        // Reattaching the same pager does nothing, so the view is never registered twice as its
        // listener.
        if (mViewPager == viewPager) {
            return;
        }
        if (mViewPager != null) {
            // The old pager is detached so its page changes stop moving this view's dot.
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    int getPageCount() {
        // Returns 0 when there is no pager yet or the pager has no adapter.
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Each dot gets a slot four radii wide. For example, 3 pages at density 2 give a radius of
        // 6 and a width of 3 * 24 = 72 px plus padding.
        int width = (int) (count * mRadius * 4 + getPaddingLeft() + getPaddingRight());
        int height = (int) (mRadius * 2 + getPaddingTop() + getPaddingBottom() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getPageCount();
        // With zero or one page nothing is drawn, although the view still takes the space it
        // measured.
        if (count <= 1) {
            return;
        }
        float step = mRadius * 4;
        // Centers the row of slots and starts at the middle of the first one. For example, a width
        // of 100, a step of 24 and 3 dots give (100 - 72) / 2 + 12 = 26, so the centers are at 26,
        // 50 and 74.
        float start = (getWidth() - step * count) / 2 + step / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(start + i * step, cy, mRadius, i == mCurrentPage ? mFillPaint : mPagePaint);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    /**
     * Scroll callbacks are ignored, so the filled dot jumps when a page is selected rather than
     * following the drag.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
