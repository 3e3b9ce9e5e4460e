/*
 * Supplies a ListView and the edge tests the base uses for pull gestures. The list reports scroll
 * states to this class. When scrolling stops at the bottom of a non-empty list with scroll loading
 * on, startLoading runs; it does nothing while a refresh or load is still running.
 */
package com.mivaro.sntransports.view.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * PullToRefreshBase around a ListView; with scroll loading on, reaching the end of the list loads more.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
    private ListView mListView;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        mListView = new ListView(context);
        // This class is the list's scroll listener. Setting another one on the list later replaces
        // it and ends scroll loading.
        mListView.setOnScrollListener(this);
        return mListView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = mListView.getAdapter();
        // With no adapter, an empty adapter or no laid-out rows, the list counts as being at both
        // edges.
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        View first = mListView.getChildAt(0);
        // At the top only when row 0 is visible and its top is not above the top padding.
        return mListView.getFirstVisiblePosition() == 0 && first.getTop() >= mListView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        // Header and footer rows are counted when the list wraps its adapter, matching
        // getLastVisiblePosition. For example, 20 items need position 19 visible.
        int lastItemPosition = adapter.getCount() - 1;
        if (mListView.getLastVisiblePosition() < lastItemPosition) {
            return false;
        }
        View last = mListView.getChildAt(mListView.getChildCount() - 1);
        // A last row cut off by the bottom padding means the list is not yet at its end.
        return last != null && last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Checked only when the scroll comes to rest. The adapter tests keep an empty list, which
        // isReadyForPullUp treats as at the bottom, from loading.
        if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()
                && view.getAdapter() != null && !view.getAdapter().isEmpty()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
