/*
 * Builds a horizontally scrolling row of tab titles inside a HorizontalScrollView, each with a
 * hidden underline bar beneath it. A click on a title goes through the bound tab's updateUi, which
 * calls onTabUnSelected for the old index and onTabSelected for the new one. Those callbacks
 * resize the title, toggle the bar and scroll the row so the chosen tab is near the left edge.
 * bindIndicator must run before any selection, since the callbacks index the view arrays it fills.
 */
package com.mivaro.mobile.components.view.tab.indicator;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.base.BaseTabIndicator;
import com.mivaro.mobile.components.view.tab.base.OnPageChangedCallback;

public class ScrollIndicator extends BaseTabIndicator {

    /**
     * Item width is the screen width divided by this, so about four and a half tabs fit at once
     * and the half tab shows that the row scrolls.
     */
    private static final double TAB_COUNT_IN_ONE_SCREEN_WIDTH = 4.5D;

    /**
     * Underline height in dp, turned into pixels with the screen density.
     */
    private static final int TAB_IMAGE_HEIGHT = 3;

    /**
     * Fraction of the previous tab's width kept visible to the left of the selected tab after
     * scrolling.
     */
    private static final double TAB_SCROLL_RETAIN_DX_PERCENT = 0.5D;

    private TextView[] mTextViews;

    private RelativeLayout[] mLayouts;

    private ImageView[] mImageViews;

    private HorizontalScrollView mHorizontalScrollView;

    public ScrollIndicator(BaseTab<? extends OnPageChangedCallback> tab) {
        super(tab);
    }

    public ScrollIndicator bindIndicator(HorizontalScrollView horizontalScrollView, CharSequence... titles) {
        // With no titles nothing is built and the view arrays stay unset.
        if (titles == null || titles.length == 0) {
            return this;
        }
        this.mHorizontalScrollView = horizontalScrollView;
        // Fill-viewport stretches the row to the scroll view's width when the tabs are too few to
        // fill it.
        mHorizontalScrollView.setFadingEdgeLength(0);
        mHorizontalScrollView.setFillViewport(true);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        mHorizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        LinearLayout indicatorLayout = addIndicatorLayout();

        int tabsCount = titles.length;
        mLayouts = new RelativeLayout[tabsCount];
        mTextViews = new TextView[tabsCount];
        mImageViews = new ImageView[tabsCount];

        DisplayMetrics dm = horizontalScrollView.getResources().getDisplayMetrics();
        // Example: on a 1080-pixel-wide screen each item is 1080 / 4.5 = 240 pixels wide.
        int indicatoerItemWidth = (int) (dm.widthPixels / TAB_COUNT_IN_ONE_SCREEN_WIDTH);
        // Example: at density 3.0 the bar is 3 × 3.0 = 9 pixels tall.
        int indicatoerItemHeight = (int) (TAB_IMAGE_HEIGHT * dm.density);

        for (int i = 0; i < tabsCount; i++) {
            mLayouts[i] = this.addItemLayout(i, indicatorLayout, indicatoerItemWidth);
            this.addItemText(i, mLayouts[i], titles[i]);
            this.addItemImage(i, mLayouts[i], indicatoerItemHeight);
        }
        return this;
    }

    private LinearLayout addIndicatorLayout() {
        LinearLayout indicatorLayout = new LinearLayout(mHorizontalScrollView.getContext());
        mHorizontalScrollView.addView(indicatorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        return indicatorLayout;
    }

    private RelativeLayout addItemLayout(int index, LinearLayout parent, int indicatoerItemWidth) {
        RelativeLayout indicatoerItemLayout = new RelativeLayout(parent.getContext());
        // The fixed width sets the scroll step, and weight 1 spreads any leftover space evenly.
        // For example, three 240-pixel tabs in a 1080-pixel viewport each gain 120 pixels.
        indicatoerItemLayout.setLayoutParams(new LinearLayout.LayoutParams(indicatoerItemWidth, LinearLayout
                .LayoutParams.MATCH_PARENT, 1.0F));
        parent.addView(indicatoerItemLayout);
        return indicatoerItemLayout;
    }

    /**
     * The title fills its whole cell, so the entire cell is the click target.
     */
    private void addItemText(int index, RelativeLayout parent, CharSequence title) {
        mTextViews[index] = new TextView(parent.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mTextViews[index].setLayoutParams(layoutParams);
        mTextViews[index].setGravity(Gravity.CENTER);
        mTextViews[index].setText(title);
        mTextViews[index].setTextColor(Color.parseColor("#353d44"));
        mTextViews[index].setBackgroundColor(Color.WHITE);
        parent.addView(mTextViews[index]);
        mTextViews[index].setOnClickListener(new TabClickListener(index));
    }

    /**
     * Added after the title so it is drawn above the title's white background. The bar starts
     * hidden until its tab is selected.
     */
    private void addItemImage(int index, RelativeLayout parent, int indicatoerItemHeight) {
        mImageViews[index] = new ImageView(parent.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                indicatoerItemHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mImageViews[index].setLayoutParams(layoutParams);
        mImageViews[index].setScaleType(ImageView.ScaleType.FIT_XY);
        mImageViews[index].setImageDrawable(new ColorDrawable(Color.parseColor("#f29400")));
        mImageViews[index].setVisibility(View.GONE);
        parent.addView(mImageViews[index]);
    }

    /**
     * Selects through performClick, so the change takes the same path as a user tap. Selecting the
     * current index does nothing.
     */
    public void setCurrentPager(int position) {
        mTextViews[position].performClick();
    }

    /**
     * Same path as setCurrentPager, through performClick.
     */
    public void setStartPager(int position) {
        mTextViews[position].performClick();
    }

    @Override
    public void onTabSelected(int index) {
        mTextViews[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        mImageViews[index].setVisibility(View.VISIBLE);

        double retainDx = 0.0D;
        // 新选定的标题如果不是第一个,滚动时保留前一个标题的一半宽度可见
        if (index > 0) {
            retainDx = TAB_SCROLL_RETAIN_DX_PERCENT * mLayouts[index - 1].getWidth();
        }
        // Positions come from the last layout pass. Example: tab 3 at left 720 with a 240-pixel
        // previous tab scrolls to 720 − 120 = 600.
        mHorizontalScrollView.smoothScrollTo((int) (mLayouts[index].getLeft() - retainDx), 0);
    }

    @Override
    public void onTabUnSelected(int index) {
        mTextViews[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        mImageViews[index].setVisibility(View.GONE);
    }

}
