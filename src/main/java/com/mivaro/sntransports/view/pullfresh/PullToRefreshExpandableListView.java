/*
 * Supplies an ExpandableListView and the edge tests the base needs. The list reports its scroll
 * state to this class. When scrolling stops at the bottom of a non-empty list with scroll loading
 * on, a load starts through startLoading, which ignores it while another refresh or load runs.
 */
package com.mivaro.sntransports.view.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

/**
 * PullToRefreshBase around an ExpandableListView (the all-exceptions list of the dispatcher);
 * with scroll loading on, reaching the end of the list loads more.
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> implements AbsListView.OnScrollListener {
    private ExpandableListView mListView;

    public PullToRefreshExpandableListView(Context context) {
        this(context, null);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        mListView = new ExpandableListView(context);
        // This class is itself the scroll listener. Setting another scroll listener on the list
        // later would replace it and stop scroll loading.
        mListView.setOnScrollListener(this);
        return mListView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        ListAdapter adapter = mListView.getAdapter();
        // An unset or empty adapter counts as being at both edges, so pulling an empty list still
        // refreshes or loads.
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        View first = mListView.getChildAt(0);
        // At the top only when the first row is visible and its top has not scrolled above the top
        // padding.
        return mListView.getFirstVisiblePosition() == 0 && first.getTop() >= mListView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        ListAdapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        // getAdapter on an ExpandableListView gives the flattened row adapter, so this count uses
        // the same positions as getLastVisiblePosition.
        if (mListView.getLastVisiblePosition() < adapter.getCount() - 1) {
            return false;
        }
        View last = mListView.getChildAt(mListView.getChildCount() - 1);
        // The last row must end inside the bottom padding, so a last row that is only partly
        // visible is not yet the bottom.
        return last != null && last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only once scrolling comes to rest. The adapter checks stop an empty list from
        // loading, even though isReadyForPullUp treats an empty list as at the bottom.
        if (isScrollLoadEnabled() && scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()
                && view.getAdapter() != null && !view.getAdapter().isEmpty()) {
            startLoading();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
