/*
 * Fills a horizontal LinearLayout inside the scroll view with one TextView per adapter page.
 * setViewPager must be called first, since notifyDataSetChanged reads the pager's adapter.
 * setViewPager registers a page listener that records the selected position and restyles the tabs.
 * A tab click sets the pager's current item, and the change comes back through that listener, so
 * currentPosition follows the pager.
 */
package com.mivaro.sntransports.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles bound to a ViewPager: one title per page (from the adapter's page titles, with
 * a sub-title line when the adapter implements {@link SubTitle}), the current page highlighted, and
 * a tap on a title selecting its page.
 */
public class CustomerPagerSlidingTabStrip extends HorizontalScrollView {

    /** Adapters that show a second line (for example a count) under each title implement this. */
    public interface SubTitle {
        /**
         * Returning null leaves that tab with its title only.
         */
        String getSubTitle(int position);
    }

    private static final int SELECTED_COLOR = 0xFF2D8CF0;
    private static final int NORMAL_COLOR = 0xFF666666;

    /**
     * Holds the tabs in page order, so child index i is page i; updateTabStyles depends on this.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    private int currentPosition = 0;

    /**
     * Kept in a field so that the same instance can be removed when another pager is bound.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            updateTabStyles();
        }
    };

    public CustomerPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public CustomerPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomerPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to the strip's width, so the weighted tabs can
        // share it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setViewPager(ViewPager pager) {
        // Throws before any listener is touched, so a pager without an adapter leaves the strip
        // bound to its previous pager.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detaching from the previous pager stops its page changes from restyling this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Rebuilds every tab from scratch. Call it again after the adapter's count or titles change,
     * since the strip does not observe the adapter. It needs a bound pager; with none,
     * pager.getAdapter throws NullPointerException.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null title becomes empty. With the sub-title "3", the title "Pending" becomes
            // "Pending\n3", shown on two lines.
            String text = title == null ? "" : title.toString();
            if (adapter instanceof SubTitle) {
                String sub = ((SubTitle) adapter).getSubTitle(i);
                if (sub != null) {
                    text = text + "\n" + sub;
                }
            }
            addTab(i, text);
        }
        updateTabStyles();
    }

    private void addTab(final int position, String text) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 12 dp converted to pixels for the current density; the vertical padding is half of that.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        tab.setPadding(padding, padding / 2, padding, padding / 2);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab captures its own position. Selecting the page runs onPageSelected,
                // which moves the highlight.
                pager.setCurrentItem(position);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the container's width.
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Only the tab whose index equals currentPosition is highlighted; an out-of-range
            // position leaves every tab plain.
            boolean selected = i == currentPosition;
            tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setBackgroundColor(selected ? Color.parseColor("#FFE3F2FD") : Color.TRANSPARENT);
        }
    }
}
