/*
 * Builds a row of equally shared tab titles in a LinearLayout, each with a hidden coloured bar
 * along its bottom. Clicks on a title reach the bound tab's updateUi, whose callbacks enlarge the
 * selected title and show its bar, then shrink the old one and hide its bar. The item-building
 * methods and view arrays are protected, so subclasses can reuse or change how each item is made.
 * bindIndicator must be called before any selection.
 */
package com.mivaro.mobile.components.view.tab.indicator;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.view.tab.base.BaseTab;
import com.mivaro.mobile.components.view.tab.base.BaseTabIndicator;
import com.mivaro.mobile.components.view.tab.base.OnPageChangedCallback;

public class UnderLineIndicator extends BaseTabIndicator {

    /**
     * Bar height in dp. For example, at density 2.0 it becomes 6 pixels.
     */
    protected static final int TAB_IMAGE_HEIGHT = 3;

    protected TextView[] mTextViews;

    protected ImageView[] mImageViews;

    public UnderLineIndicator(BaseTab<? extends OnPageChangedCallback> tab) {
        super(tab);
    }

    public UnderLineIndicator bindIndicator(LinearLayout indicatorLayout, CharSequence... titles) {
        // Without titles nothing is added and the view arrays stay null.
        if (titles == null || titles.length == 0) {
            return this;
        }
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        int tabsCount = titles.length;

        mTextViews = new TextView[tabsCount];
        mImageViews = new ImageView[tabsCount];

        DisplayMetrics dm = indicatorLayout.getResources().getDisplayMetrics();
        int indicatoerItemHeight = (int) (TAB_IMAGE_HEIGHT * dm.density);

        for (int i = 0; i < tabsCount; i++) {
            // Every item gets MATCH_PARENT width with weight 1, so the row is shared evenly among
            // the titles.
            RelativeLayout indicatoerItemLayout = this.addItemLayout(i, indicatorLayout, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            this.addItemText(i, indicatoerItemLayout, titles[i]);
            this.addItemImage(i, indicatoerItemLayout, indicatoerItemHeight);
        }
        return this;
    }

    /**
     * Called once per title with that title's index, in order. The item is appended to the row
     * before its children are added.
     */
    protected RelativeLayout addItemLayout(int index, LinearLayout parent, int indicatoerItemWidth) {
        RelativeLayout indicatoerItemLayout = new RelativeLayout(parent.getContext());
        indicatoerItemLayout.setLayoutParams(new LinearLayout.LayoutParams(indicatoerItemWidth, ViewGroup
                .LayoutParams.MATCH_PARENT, 1.0F));
        parent.addView(indicatoerItemLayout);
        return indicatoerItemLayout;
    }

    /**
     * The title covers the whole cell, so the whole cell takes the click. The text colour and
     * white background are fixed here.
     */
    protected void addItemText(int index, RelativeLayout parent, CharSequence title) {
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
     * Must run after addItemText for the same index, so the bar is drawn on top of the title's
     * white background.
     */
    protected void addItemImage(int index, RelativeLayout parent, int indicatoerItemHeight) {
        mImageViews[index] = new ImageView(parent.getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                indicatoerItemHeight);
        // Pinned to the cell's bottom edge at the given pixel height.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mImageViews[index].setLayoutParams(layoutParams);
        mImageViews[index].setScaleType(ImageView.ScaleType.FIT_XY);
        mImageViews[index].setImageDrawable(new ColorDrawable(Color.parseColor("#f29400")));
        mImageViews[index].setVisibility(View.GONE);
        parent.addView(mImageViews[index]);
    }

    /**
     * Uses performClick so that a programmatic selection takes the same route as a tap. Selecting
     * the index already shown changes nothing.
     */
    public void setCurrentPager(int position) {
        mTextViews[position].performClick();
    }

    @Override
    public void onTabSelected(int index) {
        // Selected titles grow from 13sp to 15sp and show their bar. onTabUnSelected reverses
        // both.
        mTextViews[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
        mImageViews[index].setVisibility(View.VISIBLE);
    }

    @Override
    public void onTabUnSelected(int index) {
        mTextViews[index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
        mImageViews[index].setVisibility(View.GONE);
    }
}
