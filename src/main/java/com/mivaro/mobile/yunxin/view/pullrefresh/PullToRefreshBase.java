/*
 * Stacks a hidden header line above a refreshable child made by the subclass and turns a vertical
 * drag into a refresh. onInterceptTouchEvent takes over a gesture once it moves toward an edge the
 * mode allows while the child is at that edge. onTouchEvent then waits for the release; past the
 * threshold, startRefresh shows the header and calls the listener. No new pull is taken over until
 * onRefreshComplete clears mRefreshing.
 */
package com.mivaro.mobile.yunxin.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that can be pulled down (or up) to refresh: it stacks a header line above the
 * refreshable view; pulling the content down past the threshold from its top calls the refresh
 * listener, and {@link #onRefreshComplete()} ends the refresh.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * Pull distance needed, scaled by screen density: at density 2 a refresh needs more than 120
     * pixels.
     */
    private static final float PULL_THRESHOLD_DP = 60f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final TextView mHeaderView;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mOnRefreshListener;
    private boolean mRefreshing;
    /**
     * Y of the last down event, the origin for both the intercept check and the release distance.
     */
    private float mDownY;
    private boolean mPulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mHeaderView = new TextView(context);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText("正在刷新...");
        mHeaderView.setVisibility(GONE);
        addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Called from this constructor, so subclass fields are not yet assigned when
        // createRefreshableView runs.
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the content is scrolled to its top, where a pull down starts a refresh. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the content is scrolled to its end, where a pull up starts a refresh. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public Mode getMode() {
        return mMode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mHeaderView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down event is never intercepted, so the child still receives taps and its
                // own scrolling.
                mDownY = event.getY();
                mPulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                // A move counts as a pull only in a direction the mode allows and while the child
                // reports it is at that edge. In PULL_FROM_START, a downward move at the top is
                // taken over, while one in mid-list is left to the child.
                if ((dy > 0 && pullsFromStart() && isReadyForPullStart()) || (dy < 0 && pullsFromEnd() && isReadyForPullEnd())) {
                    mPulling = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an intercepted pull the event is declined.
        if (!mPulling) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            mPulling = false;
            // The direction is read again from the total travel at release. With BOTH at density
            // 2, a pull that ends 150 pixels above its start refreshes from the end.
            float dy = event.getY() - mDownY;
            float threshold = PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
            if (dy > threshold && pullsFromStart()) {
                startRefresh(true);
            } else if (-dy > threshold && pullsFromEnd()) {
                startRefresh(false);
            }
        }
        return true;
    }

    private boolean pullsFromStart() {
        return mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
    }

    private boolean pullsFromEnd() {
        return mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
    }

    private void startRefresh(boolean fromStart) {
        // mRefreshing is set before the listener runs, so a listener that calls onRefreshComplete
        // at once ends the refresh.
        mRefreshing = true;
        mHeaderView.setVisibility(VISIBLE);
        if (mOnRefreshListener != null) {
            if (fromStart) {
                mOnRefreshListener.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener.onPullUpToRefresh(this);
            }
        }
    }
}
