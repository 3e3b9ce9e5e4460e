/*
 * Stacks a header indicator, the subclass's scrolling view and a footer indicator, with the
 * scrolling view taking the remaining height. Vertical travel is measured from where the finger
 * went down. A drag past the touch slop is intercepted when the inner view sits at the matching
 * edge, and the release then starts a refresh or a load. Separate state fields track refresh and
 * load. A new one starts only while neither is REFRESHING, so the owner must call the matching
 * complete method to hide the indicator and allow the next one.
 */
package com.mivaro.sntransports.view.pullfresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical container around a scrolling view (the refreshable view) that calls its listener's
 * onPullDownToRefresh when pulled down at the top (or on doPullRefreshing) and onPullUpToRefresh when
 * pulled up at the bottom, showing a header / footer line until the screen reports the refresh
 * complete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final TextView mHeaderLayout;
    private final TextView mFooterLayout;
    private final T mRefreshableView;
    /**
     * The smallest travel in pixels the platform counts as a scroll; shorter moves are left to the
     * inner view.
     */
    private final int mTouchSlop;
    private OnRefreshListener<T> mRefreshListener;
    /**
     * Pull-down refresh is on and pull-up loading off unless changed. Scroll loading is only read
     * by subclasses, through isScrollLoadEnabled.
     */
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private ILoadingLayout.State mPullDownState = ILoadingLayout.State.NONE;
    private ILoadingLayout.State mPullUpState = ILoadingLayout.State.NONE;
    private CharSequence mLastUpdatedLabel;
    /**
     * The Y of the last ACTION_DOWN, which is the fixed origin for travel. It is not updated on
     * moves, so deltaY is the total travel since the finger went down.
     */
    private float mLastMotionY = -1;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = createIndicator(context);
        mFooterLayout = createIndicator(context);
        // Runs inside the base constructor, before subclass field initialisers. A subclass must
        // set its own fields in this method and give them no initialiser, because an initialiser
        // would run afterwards and overwrite them.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRefreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static TextView createIndicator(Context context) {
        TextView indicator = new TextView(context);
        indicator.setGravity(Gravity.CENTER);
        // 10 dp in pixels, applied at the top and bottom.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        indicator.setPadding(0, padding, 0, padding);
        // The indicators start hidden and take no space until a refresh or load shows them.
        indicator.setVisibility(GONE);
        return indicator;
    }

    /** Creates the scrolling view this container wraps. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view is scrolled to its top. */
    protected abstract boolean isReadyForPullDown();

    /** Whether the refreshable view is scrolled to its bottom. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public boolean isPullRefreshEnabled() {
        return mPullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public boolean isPullLoadEnabled() {
        return mPullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mLastUpdatedLabel = label;
    }

    public boolean isPullRefreshing() {
        return mPullDownState == ILoadingLayout.State.REFRESHING;
    }

    public boolean isPullLoading() {
        return mPullUpState == ILoadingLayout.State.REFRESHING;
    }

    /**
     * Starts a pull-down refresh after the delay in milliseconds, as if the user had pulled.
     */
    public void doPullRefreshing(final boolean smoothScroll, final long delayMillis) {
        // Runs on the UI thread after the delay. If a refresh or load is already running by then,
        // the start does nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startPullDownRefresh();
            }
        }, delayMillis);
    }

    private void startPullDownRefresh() {
        if (isPullRefreshing() || isPullLoading()) {
            return;
        }
        mPullDownState = ILoadingLayout.State.REFRESHING;
        // When a last-updated label has been set, the header shows it on a second line.
        mHeaderLayout.setText(mLastUpdatedLabel == null ? "正在刷新..." : "正在刷新...\n" + mLastUpdatedLabel);
        mHeaderLayout.setVisibility(VISIBLE);
        // The state is set and the header shown before the listener runs, so a listener that
        // completes at once leaves the view reset.
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /** Starts loading more, as a pull up at the bottom or a scroll to the end does. */
    protected void startLoading() {
        if (isPullRefreshing() || isPullLoading()) {
            return;
        }
        mPullUpState = ILoadingLayout.State.REFRESHING;
        mFooterLayout.setText("正在加载...");
        mFooterLayout.setVisibility(VISIBLE);
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    public void onPullDownRefreshComplete() {
        // RESET, like NONE, lets the next refresh start, since only REFRESHING blocks one.
        mPullDownState = ILoadingLayout.State.RESET;
        mHeaderLayout.setVisibility(GONE);
    }

    public void onPullUpRefreshComplete() {
        mPullUpState = ILoadingLayout.State.RESET;
        mFooterLayout.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only ACTION_MOVE can take the gesture from the inner view, and only when travel passes
        // the slop in an enabled direction whose edge is reached. After that, the rest of the
        // gesture goes to onTouchEvent.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - mLastMotionY;
                // Example: with a slop of 16 px and the finger down at y 200, a move to y 220
                // gives deltaY 20, which is intercepted if the list is at its top. At y 210 the
                // list keeps scrolling.
                if (deltaY > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
                    return true;
                }
                return deltaY < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            // Reached when no child took the down event, for example over an indicator. Returning
            // true keeps the gesture here.
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The decision is made on release, with the same tests as interception, so
                // dragging back within the slop before lifting cancels the refresh. ACTION_CANCEL
                // is handled like a release.
                float deltaY = event.getY() - mLastMotionY;
                if (deltaY > mTouchSlop && mPullRefreshEnabled && isReadyForPullDown()) {
                    startPullDownRefresh();
                } else if (deltaY < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
                    startLoading();
                }
                return true;
            default:
                return true;
        }
    }
}
