package com.mivaro.mobile.yunxin.view.orderview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mivaro.mobile.yunxin.activity.adapter.SubpageAdatper;

/**
 * The order list: a list that asks a paged adapter for its next page when the last row comes
 * into view (unless loading on pull-up is switched off, in which case the adapter loads as it
 * binds its last row).
 */
public class PullUploadListViewOrder extends FrameLayout {
    private final ListView mListView;
    private boolean mUpLoadingEnable = true;

    public PullUploadListViewOrder(Context context) {
        this(context, null);
    }

    public PullUploadListViewOrder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ListView(context);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                ListAdapter adapter = mListView.getAdapter();
                if (mUpLoadingEnable && adapter instanceof SubpageAdatper && totalItemCount > 0
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    ((SubpageAdatper<?>) adapter).loadNextPage();
                }
            }
        });
    }

    public ListView getListView() {
        return mListView;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setUpLoadingEnable(boolean enable) {
        mUpLoadingEnable = enable;
    }

    public void setScrollBarVisible(boolean visible) {
        mListView.setVerticalScrollBarEnabled(visible);
    }
}
