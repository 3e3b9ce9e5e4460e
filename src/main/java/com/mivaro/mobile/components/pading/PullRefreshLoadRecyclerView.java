/*
 * Wraps a RecyclerView in PullBaseView so a pull at the top refreshes and a pull at the bottom
 * loads more, and it can also start a load on its own once the last item is laid out. The
 * constructor turns on refresh, pull-load and auto-load, attaches the scroll listener, and sets
 * mHasMore. Callers end each cycle with completeRefresh or completeLoad and pass whether more data
 * exists. That flag gates the scroll listener's auto-load and switches pull-load on or off.
 * isReadyForRefresh and isReadyForLoad tell the base view whether the list sits at its top or
 * bottom edge.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.commonview.pading.PullBaseView;

/**
 * 封装{@link RecyclerView RecyclerView}，实现下拉刷新和加载更多的操作
 *
 */
public class PullRefreshLoadRecyclerView extends PullBaseView<RecyclerView> {

    /**
     * Starts false from the field initializer, and the constructor then sets it true through
     * setPullAutoLoadEnabled.
     */
    private boolean mPullAutoLoadEnabled = false;
    /**
     * Has no initializer, so the value createContentView stores during the super constructor
     * survives; Java runs field initializers after super returns, so even "= null" here would wipe
     * it.
     */
    private RecyclerView mRecyclerView;
    /**
     * False until the constructor's last step, then replaced by each completeRefresh or
     * completeLoad.
     */
    private boolean mHasMore;

    /**
     * onScrolled runs on every scroll step, so a load starts when auto-load is on, more is to come,
     * no load is running and the last item is laid out after a scroll.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {

        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // isPullLoading keeps a second load from starting while one is running; the cheap flag
            // checks come before isReadyForLoad's layout lookups.
            if (!isPullAutoLoadEnabled() || !mHasMore || isPullLoading())
                return;
            if (isReadyForLoad()) {
                autoLoad();
            }
        }
    };

    public PullRefreshLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setPullRefreshEnabled(true);
        setPullLoadEnabled(true);
        setPullAutoLoadEnabled(true);
        // Registered here: createContentView runs in the super constructor, before mOnScrollListener is set.
        mRecyclerView.setOnScrollListener(mOnScrollListener);

        mHasMore = true;
    }

    @Override
    protected RecyclerView createContentView(Context context, AttributeSet attrs) {
        mRecyclerView = new RecyclerView(context, attrs);
        return mRecyclerView;
    }

    /**
     * If hasMore is false, pull-load is disabled and auto-load is blocked until a later completion
     * passes true.
     */
    public final void completeRefresh(boolean hasMore) {
        onPullRefreshCompleted();
        mHasMore = hasMore;
        setPullLoadEnabled(hasMore);
    }

    public final void completeLoad(boolean hasMore) {
        onPullLoadCompleted();
        mHasMore = hasMore;
        setPullLoadEnabled(hasMore);
    }

    private void autoLoad() {
        // Starts the base view's load without a pull gesture and then resets the footer layout.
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
        // A missing, empty or unmanaged list counts as being at the top, so a pull always
        // refreshes.
        if (mRecyclerView == null) {
            return true;
        } else if (mRecyclerView.getChildCount() == 0) {
            return true;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null)
            return true;
        // findViewByPosition(0) is null when adapter item 0 is not laid out, meaning the list is
        // scrolled away from the top.
        View firstVisibleView = layoutManager.findViewByPosition(0);
        if (firstVisibleView == null) {
            return false;
        }
        // Example: with paddingTop 10, a first item at top 10 gives 0, which is ready; at top 5 it
        // gives -5, which is not.
        return firstVisibleView.getTop() - mRecyclerView.getPaddingTop() < 0 ? false : true;
    }

    @Override
    protected boolean isReadyForLoad() {
        // An empty list never loads more.
        if (mRecyclerView == null) {
            return false;
        } else if (mRecyclerView.getChildCount() == 0) {
            return false;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager == null)
            return false;
        // Example: with 20 items the index is 19, and the list is ready once the view for position
        // 19 exists with bottom minus paddingBottom at 0 or more.
        int lastItemDataIndex = layoutManager.getItemCount() - 1;
        View lastVisibleView = layoutManager.findViewByPosition(lastItemDataIndex);
        if (lastVisibleView == null) {
            return false;
        }
        return lastVisibleView.getBottom() - mRecyclerView.getPaddingBottom() < 0 ? false
                : true;
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return super.createHeaderLoadingLayout(context, attrs);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return super.createFooterLoadingLayout(context, attrs);
    }
}
