/*
 * A ListView with the platform's two constructors and nothing added. The pull-to-refresh wrapper
 * creates it with the one-argument constructor.
 */
package com.mivaro.mobile.yunxin.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list inside {@link PullToRefreshSwipeListView}.
 */
public class SwipeListView extends ListView {

    public SwipeListView(Context context) {
        super(context);
    }

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
