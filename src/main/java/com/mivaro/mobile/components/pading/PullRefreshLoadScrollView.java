/*
 * The same pull-to-refresh and pull-to-load setup as the RecyclerView version, applied to a
 * ScrollView and judged by scroll offset instead of item positions. The constructor enables
 * refresh, pull-load and auto-load. completeRefresh and completeLoad re-enable pull-load only
 * while more data exists. The header is a LionHeaderLoadingLayout and no footer layout is
 * supplied.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.commonview.pading.PullBaseView;

public class PullRefreshLoadScrollView extends PullBaseView<ScrollView> {

    private boolean mPullAutoLoadEnabled = false;

    /**
     * Has no initializer, so the instance that createContentView assigns during the super
     * constructor is not reset afterwards.
     */
    private ScrollView mScrollView;

    public PullRefreshLoadScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPullRefreshEnabled(true);
        setPullLoadEnabled(true);
        setPullAutoLoadEnabled(true);
    }

    @Override
    protected ScrollView createContentView(Context context, AttributeSet attrs) {
        mScrollView = new ScrollView(context, attrs);
        return mScrollView;
    }

    /**
     * Passing false turns pull-load off until a later call passes true.
     */
    public final void completeRefresh(boolean hasMore) {
        onPullRefreshCompleted();
        setPullLoadEnabled(hasMore);
    }

    public final void completeLoad(boolean hasMore) {
        onPullLoadCompleted();
        setPullLoadEnabled(hasMore);
    }

    private void autoLoad() {
        startLoading();
        resetFooterLayout();
    }

    @Override
    public void setPullAutoLoadEnabled(boolean enabled) {
        mPullAutoLoadEnabled = enabled;
    }

    @Override
    public boolean isPullAutoLoadEnabled() {
        return mPullAutoLoadEnabled;
    }

    @Override
    protected boolean isReadyForRefresh() {
        // With no view or no child, the view counts as at the top.
        if (mScrollView == null) {
            return true;
        } else if (mScrollView.getChildCount() == 0) {
            return true;
        }
        // Any positive scrollY means the content is scrolled down, so a pull should not refresh.
        return mScrollView.getScrollY() > 0 ? false : true;
    }

    @Override
    protected boolean isReadyForLoad() {
        if (mScrollView == null) {
            return false;
        } else if (mScrollView.getChildCount() == 0) {
            return false;
        }
        View contentView = mScrollView.getChildAt(0);
        // Example: with content 2000 tall, view 800 tall and scrollY 1200, 2000 <= 2000 is ready;
        // at scrollY 1199 it is not. Content shorter than the view is always ready.
        return contentView.getMeasuredHeight() <= mScrollView.getScrollY() + mScrollView.getHeight() ? true
                : false;
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new LionHeaderLoadingLayout(context);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return null;
    }


}
