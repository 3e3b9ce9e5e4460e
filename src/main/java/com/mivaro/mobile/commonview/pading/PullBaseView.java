/*
 * Lays header, content and footer out vertically and moves them with its own scroll offset:
 * negative scrollY reveals the header, positive reveals the footer and zero shows only content.
 * onInterceptTouchEvent takes the gesture from the content at an edge once the finger passes the
 * touch slop; onTouchEvent then scrolls by half the finger's travel and updates the header or
 * footer state, and the release starts a refresh or load or scrolls back. Subclasses supply the
 * content and say when it sits at its top or end.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新、上拉加载的容器：头部布局、内容视图、尾部布局纵向排列，头尾平时藏在边界外。
 * 内容到顶时下拉露出头部，拉过触发高度松手即刷新；到底时上拉露出尾部，松手即加载。
 * 刷新/加载交给 {@link OnRefreshListener}，完成后调用 {@link #onPullRefreshCompleted()}、
 * {@link #onPullLoadCompleted()} 收起。
 */
public abstract class PullBaseView<T extends View> extends LinearLayout {

    /** Pull distance is the finger distance divided by this. */
    private static final float OFFSET_RADIO = 2.0f;

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullBaseView<V> refreshView);

        void onLoad(PullBaseView<V> refreshView);
    }

    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    private final T mContentView;
    private final int mTouchSlop;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    /**
     * Y of the last handled touch event; each move measures its delta from here and then advances
     * it.
     */
    private float mLastMotionY = -1;
    /**
     * Whether this view owns the current gesture; set while intercepting, cleared on down, up and
     * cancel.
     */
    private boolean mIsHandledTouchEvent;
    /**
     * Cached by refreshLoadingViewsSize; both stay 0 until the first size change.
     */
    private int mHeaderHeight;
    private int mFooterHeight;

    public PullBaseView(Context context) {
        this(context, null);
    }

    public PullBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Moves shorter than the platform slop do not start an intercept, so taps and small jitter
        // reach the content.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = createHeaderLoadingLayout(context, attrs);
        mFooterLayout = createFooterLoadingLayout(context, attrs);
        // The abstract factories run inside this constructor, before any subclass fields are set.
        mContentView = createContentView(context, attrs);
        if (mHeaderLayout != null) {
            addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Height 0 with weight 1 gives the content all space left after header and footer.
        addView(mContentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (mFooterLayout != null) {
            addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    protected abstract T createContentView(Context context, AttributeSet attrs);

    /** Whether the content is at its top, so a pull down may start. */
    protected abstract boolean isReadyForRefresh();

    /** Whether the content is at its end, so a pull up may start. */
    protected abstract boolean isReadyForLoad();

    public abstract void setPullAutoLoadEnabled(boolean enabled);

    public abstract boolean isPullAutoLoadEnabled();

    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new HeaderLoadingLayout(context);
    }

    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new FooterLoadingLayout(context);
    }

    public T getContentView() {
        return mContentView;
    }

    public LoadingLayout getHeaderLoadingLayout() {
        return mHeaderLayout;
    }

    public LoadingLayout getFooterLoadingLayout() {
        return mFooterLayout;
    }

    /** How far the header must be pulled for a release to refresh. */
    protected int getRefreshTrigger() {
        // Equals the header height, so a release refreshes only when pulled farther than the
        // header is tall.
        return mHeaderLayout == null ? 0 : mHeaderLayout.getContentHeight();
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean isPullRefreshEnabled() {
        // Also needs the layout to exist, so a create method returning null disables that
        // direction.
        return mPullRefreshEnabled && mHeaderLayout != null;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled && mFooterLayout != null;
    }

    public boolean isPullRefreshing() {
        return mHeaderLayout != null && mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    public boolean isPullLoading() {
        // The footer uses REFRESHING to mean loading, as startLoading sets that state.
        return mFooterLayout != null && mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refreshLoadingViewsSize();
    }

    /** Hides the header above and the footer below the visible area. */
    private void refreshLoadingViewsSize() {
        mHeaderHeight = mHeaderLayout == null ? 0 : mHeaderLayout.getContentHeight();
        mFooterHeight = mFooterLayout == null ? 0 : mFooterLayout.getContentHeight();
        // Negative padding pushes the header above and the footer below the bounds; e.g. a 150 px
        // header gives top padding -150, and scrollTo(0, -150) brings it fully into view.
        setPadding(getPaddingLeft(), -mHeaderHeight, getPaddingRight(), -mFooterHeight);
    }

    /** Starts a refresh from code after the delay, as a pull and release would. */
    public void doPullRefreshing(final long delayMillis) {
        // Runs on the UI thread through the view's message queue after delayMillis.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefreshing();
            }
        }, delayMillis);
    }

    protected void startRefreshing() {
        // A refresh already running is not restarted, so onRefresh is called once per refresh.
        if (isPullRefreshing() || mHeaderLayout == null) {
            return;
        }
        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
        // Jumps straight to the fully shown header, with no animation.
        scrollTo(0, -mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    protected void startLoading() {
        if (isPullLoading() || mFooterLayout == null) {
            return;
        }
        // No scroll here: the release code's resetFooterLayout then holds the footer at its full
        // height.
        mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        if (mRefreshListener != null) {
            mRefreshListener.onLoad(this);
        }
    }

    public void onPullRefreshCompleted() {
        if (isPullRefreshing()) {
            // onPrepareReset is called while the state is still REFRESHING; after RESET,
            // isPullRefreshing is false, so resetHeaderLayout scrolls back to 0.
            mHeaderLayout.onPrepareReset();
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
            resetHeaderLayout();
        }
    }

    public void onPullLoadCompleted() {
        if (isPullLoading()) {
            mFooterLayout.onPrepareReset();
            mFooterLayout.setState(ILoadingLayout.State.RESET);
            resetFooterLayout();
        }
    }

    protected void resetHeaderLayout() {
        // Acts only while the header shows; settles at the full header height during a refresh,
        // otherwise at 0.
        if (getScrollY() < 0) {
            smoothScrollTo(isPullRefreshing() ? -mHeaderHeight : 0);
        }
    }

    protected void resetFooterLayout() {
        if (getScrollY() > 0) {
            smoothScrollTo(isPullLoading() ? mFooterHeight : 0);
        }
    }

    private void smoothScrollTo(int y) {
        // Moves at once, with no animation.
        scrollTo(0, y);
    }

    private void pullHeaderLayout(float delta) {
        int oldScrollY = getScrollY();
        // A push back up that would cross zero snaps to 0, so a header pull never reaches the
        // footer side; e.g. scrollY -10 and delta -15 give -10 + 15 = 5 >= 0, so it stops at 0.
        if (delta < 0 && (oldScrollY - delta) >= 0) {
            scrollTo(0, 0);
            return;
        }
        // A finger moving down (positive delta) scrolls negative, revealing more header; the cast
        // drops fractions of a pixel.
        scrollBy(0, -(int) delta);
        int scrollY = Math.abs(getScrollY());
        if (mHeaderHeight > 0) {
            // Progress is distance over header height; e.g. 75 px of a 150 px header gives 0.5.
            mHeaderLayout.onPull(scrollY / (float) mHeaderHeight);
        }
        if (!isPullRefreshing()) {
            // Strictly greater: a pull of exactly the trigger height stays PULL_TO_REFRESH, and
            // during a refresh the state is left as REFRESHING however far the user drags.
            mHeaderLayout.setState(scrollY > getRefreshTrigger()
                    ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    private void pullFooterLayout(float delta) {
        int oldScrollY = getScrollY();
        // Mirror of the header case: a downward move that would carry scrollY to 0 or below snaps
        // to 0.
        if (delta > 0 && (oldScrollY - delta) <= 0) {
            scrollTo(0, 0);
            return;
        }
        scrollBy(0, -(int) delta);
        if (!isPullLoading()) {
            // The footer height is the trigger here, and no onPull progress is reported for the
            // footer.
            mFooterLayout.setState(Math.abs(getScrollY()) > mFooterHeight
                    ? ILoadingLayout.State.RELEASE_TO_REFRESH : ILoadingLayout.State.PULL_TO_REFRESH);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With both directions off, every event goes straight to the content.
        if (!isPullRefreshEnabled() && !isPullLoadEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Down only records the start and is never intercepted, so the content still gets
            // taps.
            mLastMotionY = event.getY();
            mIsHandledTouchEvent = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaY = event.getY() - mLastMotionY;
            // While a refresh or load shows, any move, even under the slop, is judged, so the user
            // can push the shown header or footer.
            if (Math.abs(deltaY) > mTouchSlop || isPullRefreshing() || isPullLoading()) {
                // The start point moves only once the check passes, so small moves add up until
                // they pass the slop.
                mLastMotionY = event.getY();
                if (isPullRefreshEnabled() && isReadyForRefresh()) {
                    // Intercepts when the header already shows or the finger moves down more than
                    // half a pixel; e.g. deltaY -20 at scrollY 0 leaves the scroll to the content.
                    mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY > 0.5f);
                } else if (isPullLoadEnabled() && isReadyForLoad()) {
                    // Footer mirror: needs an offset already present or an upward move beyond half
                    // a pixel.
                    mIsHandledTouchEvent = (Math.abs(getScrollY()) > 0 || deltaY < -0.5f);
                }
            }
        }
        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                // Claiming the down lets the later moves of the gesture reach this method.
                handled = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                mLastMotionY = event.getY();
                // The header is tried first when both edges are ready, and the scrollY sign keeps
                // a pull on the side it started.
                if (isPullRefreshEnabled() && isReadyForRefresh() && getScrollY() <= 0) {
                    // Halving gives the pull resistance: 100 px of finger travel scrolls 50 px.
                    pullHeaderLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else if (isPullLoadEnabled() && isReadyForLoad() && getScrollY() >= 0) {
                    pullFooterLayout(deltaY / OFFSET_RADIO);
                    handled = true;
                } else {
                    // Neither edge applies: ownership is dropped and the event is returned as not
                    // handled.
                    mIsHandledTouchEvent = false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Runs when this view owned the gesture or is still offset, so a header or footer
                // left partly open is settled on release.
                if (mIsHandledTouchEvent || getScrollY() != 0) {
                    mIsHandledTouchEvent = false;
                    if (getScrollY() < 0 && mHeaderLayout != null) {
                        // A release past the trigger starts the refresh at full header height; a
                        // short pull returns to RESET and scrolls to 0; a release during a refresh
                        // leaves the offset where it is.
                        if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                            startRefreshing();
                            handled = true;
                        } else if (!isPullRefreshing()) {
                            mHeaderLayout.setState(ILoadingLayout.State.RESET);
                            resetHeaderLayout();
                        }
                    } else if (getScrollY() > 0 && mFooterLayout != null) {
                        // Unlike the header, a short pull keeps the footer state;
                        // resetFooterLayout then scrolls to the full footer height when loading,
                        // otherwise to 0.
                        if (mFooterLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                            startLoading();
                            handled = true;
                        }
                        resetFooterLayout();
                    }
                }
                break;
            default:
                break;
        }
        return handled;
    }
}
