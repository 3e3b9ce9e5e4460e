/*
 * Wraps a SwipeListView in the pull-to-refresh base and tells the base when the list is at its top
 * or bottom edge, so a pull can start there. createRefreshableView builds the list once, with a
 * blank header row, and setAdapter and setOnItemClickListener pass straight through to that list.
 */
package com.mivaro.mobile.yunxin.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A pull-to-refresh list. The list carries a (empty) header row, so the positions handed to the
 * item click listener are one ahead of the adapter's indexes.
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeListView> {

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeListView createRefreshableView(Context context, AttributeSet attrs) {
        SwipeListView listView = new SwipeListView(context);
        listView.setId(android.R.id.list);
        // Null data and isSelectable false make the blank header unclickable. It still takes
        // position 0, so adapter item 0 reaches the click listener as position 1.
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        SwipeListView list = getRefreshableView();
        // An empty list counts as ready, which also keeps getChildAt(0) from returning null.
        // Otherwise row 0 must be visible and its top must not have scrolled above the top
        // padding. With padding 0 and a child top of 0 a pull can start; a child top of -5 means
        // the list is scrolled and a pull cannot start.
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        SwipeListView list = getRefreshableView();
        int count = list.getCount();
        // getCount includes the header row, so a list holding only the header gives count 1. Last
        // visible position 0 is then at least 0, and the list is ready.
        return count == 0 || list.getLastVisiblePosition() >= count - 1;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
