/*
 * ListView with a pull-down header that triggers a refresh and an optional pull-up footer that
 * triggers a load. onTouchEvent follows raw Y movement. With the first row visible, it grows the
 * header's visible height; with the last row visible, it grows the footer's bottom margin, both
 * damped by OFFSET_RADIO. On release, the listener's onRefresh or onLoadMore fires if a threshold
 * was passed. A Scroller then animates the header or footer back, stepped by computeScroll. The
 * list is its own scroll listener so it can record item count and idle state, forwarding events to
 * any listener set by callers. Callers must call stopRefresh and stopLoadMore when their work ends
 * to collapse the views and re-arm the triggers.
 */
package com.mivaro.mobile.yunxin.ui.view.xlist;

import android.content.Context;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.ui.R;

public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "XListView";

    private final static int SCROLL_DURATION = 400; // scroll back duration
    /**
     * mScrollBack values that tell computeScroll whether the running animation drives the header
     * height or the footer margin.
     */
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;
    /**
     * Finger movement is divided by this, so an 18 px drag grows the header or footer by 10 px.
     */
    private final static float OFFSET_RADIO = 1.8f; // support iOS like pull
    // feature.
    private static final int PULL_LOAD_MORE_DELTA = 30; // when pull up >
    // 30px at footer, trigger
    // onLoadMore.
    static final float FRICTION = 2.0f;


    /**
     * whether the list has stopped scrolling
     */
    private boolean isScrollStop;
    /**
     * Gate for pull refresh. It starts true, is cleared when a refresh fires, and is set again
     * only when stopRefresh runs resetHeaderHeight(true). This allows only one refresh until the
     * caller stops it.
     */
    private boolean isStopRefash;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;
    /**
     * Starts false, so no load-more footer exists until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    private boolean mPullLoading = false;

    /**
     * Updated in onScroll and compared with getLastVisiblePosition to tell when the last row is on
     * screen.
     */
    private int mTotalItemCount;

    /**
     * -1 means no drag is being tracked; onTouchEvent re-seeds it from the next event.
     */
    private float mLastY = -1; // save event y
    /**
     * Raw Y at ACTION_DOWN, used to measure the total pull distance that drives the header's pull
     * animation.
     */
    private float mLastAniY = -1;

    private LinearLayout mHeaderRoot;
    private XListViewHeader mHeaderView;
    /**
     * scroller for header and footer
     */
    private Scroller mScroller;
    private AbsListView.OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;
    /**
     * for mScroller, scroll back from header or footer.
     */
    private int mScrollBack;
    /**
     * header view content, use it to calculate the Header's height. And hide it
     * when disable pull refresh.
     */
    private RelativeLayout mHeaderViewContent;

    private XListViewFooter mFooterView = null;
    /**
     * Measured once after the first layout and 0 before that. It is the full height the header
     * snaps to, and the base for both refresh thresholds.
     */
    private int mHeaderViewHeight; // header view's height

    private Context m_context;


    public XListView(Context context) {
        super(context);
        initWithContext(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context, attrs);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initWithContext(context, attrs);
    }

    private void initWithContext(Context context, AttributeSet attrs) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Calls super directly because this class's own setOnScrollListener only stores an outside
        // listener.
        super.setOnScrollListener(this);
        m_context = context;
        isStopRefash = true;
        isScrollStop = true;

        // init header view
        mHeaderView = new XListViewHeader(context, attrs);
        mHeaderRoot = (LinearLayout) mHeaderView.findViewById(R.id.header_root);
        mHeaderViewContent = (RelativeLayout) mHeaderView.findViewById(R.id.xlistview_header_content);
        addHeaderView(mHeaderView);

        TextView tv = new TextView(context);

        // A permanent 44 dp spacer footer, added before any load-more footer so that footer sits
        // below it.
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DimenUtils.dip2px(context, 44.0f)));

        addFooterView(tv);


        // init header height
        mHeaderView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                mHeaderViewHeight = mHeaderViewContent.getHeight();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mHeaderView.onLoadingDrawableSet(null);
    }

    /**
     * whether a load more is in progress
     * 
     * @return
     */
    public boolean getPullLoading() {
        return mPullLoading;
    }

    /**
     * whether a pull refresh is in progress
     * 
     * @return
     */
    public boolean getPullRefreshing() {
        return mPullRefreshing;
    }

    public boolean isScrollStop() {
        return isScrollStop;
    }

    /**
     * show the whole header in its normal state
     * 
     */
    public void pullRefreshing() {
        // Shows the header at full height without firing onRefresh and without closing the refresh
        // gate, since mPullRefreshing stays false.
        if (!mEnablePullRefresh) {
            return;
        }
        mHeaderView.setVisiableHeight(mHeaderViewHeight);
        mPullRefreshing = false;
        mHeaderView.setState(0);
    }

    /**
     * enable or disable pull down refresh feature.
     * 
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        if (!mEnablePullRefresh) { // disable, hide the content
            // INVISIBLE hides the content but keeps its layout space.
            mHeaderViewContent.setVisibility(View.INVISIBLE);
        } else {
            mHeaderViewContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * enable or disable pull up load more feature.
     * 
     * @param enable
     *            :拉到附部的时候是否显示底部视图
     */
    public void setPullLoadEnable(boolean enable) {
        // The early return stops the same footer from being added twice.
        if (mEnablePullLoad == enable) {
            return;
        }
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            if (mFooterView != null) {
                this.removeFooterView(mFooterView);
            }
        } else {

            // The footer is created once and reused across toggles. Tapping it starts a load just
            // as a pull does.
            if (mFooterView == null) {
                this.mFooterView = new XListViewFooter(m_context);
                mFooterView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        startLoadMore();
                    }
                });
            }
            addFooterView(mFooterView);
            mFooterView.setState(0);
        }
    }

    /**
     * stop refresh, reset header view.
     * 
     */
    public void stopRefresh() {

        // The current time is stamped into the header in "%Y-%m-%d %T" form even when no refresh
        // is running.
        Time time = new Time();
        time.setToNow();
        mHeaderView.setRefreshTime(time.format("%Y-%m-%d %T"));
        // Only an active refresh is collapsed. Passing true reopens the isStopRefash gate so the
        // next pull can trigger.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetHeaderHeight(true);
        }
    }

    /**
     * stop load more, reset footer view.
     */
    public void stopLoadMore() {
        // mPullLoading only becomes true in startLoadMore, which runs only after a footer exists,
        // so mFooterView is set here.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(0);
        }
    }

    public void hideFooterView() {
        if (null != mFooterView)
            mFooterView.hide();
    }

    public void showFooterView() {
        if (null != mFooterView)
            mFooterView.show();
    }

    private void invokeOnScrolling() {
        // Only a listener implementing OnXScrollListener is told about header or footer movement.
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    /**
     * update the header height and its state
     * 
     * @param delta
     */
    private void updateHeaderHeight(float delta) {
        // Delta is added to the current visible height. State 1 is set once the header is within
        // 20 px of full height; for example, 131 px of a 150 px header qualifies.
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());

        if (mEnablePullRefresh && !mPullRefreshing) {
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight - 20) {
                mHeaderView.setState(1);
            } else {
                mHeaderView.setState(0);
            }
        }
    }

    /**
     * reset header view's height.
     * 
     * @param isCan
     *            :whether a new pull refresh is allowed afterwards
     */
    private void resetHeaderHeight(boolean isCan) {
        // This also runs after each release. Without an active refresh, the header always scrolls
        // back to 0.
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) { // not visible.
            if (isCan) {
                isStopRefash = true;
            }
            return;
        }
        // refreshing and header isn't shown fully. do nothing.
        if (mPullRefreshing && (height <= mHeaderViewHeight)) {
            // The header is left as is so a partly shown refreshing header is not moved.
            return;
        }
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (mPullRefreshing && (height > mHeaderViewHeight)) {
            // Pulled beyond full height while refreshing, the header snaps back to full height.
            // For example, 200 px with a 150 px header scrolls by -50.
            finalHeight = mHeaderViewHeight;
        }
        mScrollBack = SCROLLBACK_HEADER;
        // Animates the height from its current value to finalHeight over 400 ms; computeScroll
        // applies each step.
        mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);

        // Only stopRefresh passes true; the release path passes false so the gate stays closed
        // while a refresh runs.
        if (isCan) {
            isStopRefash = true;
        }
        // trigger computeScroll
        invalidate();
    }

    /**
     * update the footer height and its state
     * 
     * @param delta
     */
    private void updateFooterHeight(float delta) {
        // The pull-up distance is stored as the footer's bottom margin. Delta is positive when
        // pulling up because the caller negates deltaY.
        int height = mFooterView.getBottomMargin() + (int) delta;

        if (mEnablePullLoad && !mPullLoading) {
            // More than 30 px of stretch moves the footer to state 1, meaning a release will load.
            if (height > PULL_LOAD_MORE_DELTA) { // height enough to invoke load
                // more.
                mFooterView.setState(1);
            } else {
                mFooterView.setState(0);
            }
        }
        mFooterView.setBottomMargin(height);
    }

    /**
     * reset footer view's height
     */
    private void resetFooterHeight() {
        // Animates the margin back to 0, only when the footer is actually stretched.
        int bottomMargin = mFooterView.getBottomMargin();
        if (bottomMargin > 0) {
            mScrollBack = SCROLLBACK_FOOTER;
            mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    /**
     * start the load more
     */
    private void startLoadMore() {
        // The flag is set before the listener is called, so getPullLoading already returns true
        // inside onLoadMore.
        mPullLoading = true;
        mFooterView.setState(2);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /**
     * Optional: set through setBottomViewAndSoftInput and used by hideChatToolView.
     */
    private InputMethodManager imm = null;

    private ImageButton ib = null;
    /**
     * Makes keyboard hiding run once per gesture during moves. It is reset on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean hasHideChatToolView;

    /**
     * set the soft input manager and the emoji button to hide on touch
     * 
     */
    public void setBottomViewAndSoftInput(InputMethodManager imm, ImageButton ib) {
        this.imm = imm;
        this.ib = ib;

    }

    /**
     * handles pull refresh and pull load more gestures
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This checks for the -1 marker. It seeds the position when the gesture's ACTION_DOWN was
        // not seen here, so the first delta is not measured from -1.
        if (mLastY + 1f == 0f) {
            mLastY = ev.getRawY();
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
            mLastAniY = ev.getRawY();
            hideChatToolView();

        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

            if (!hasHideChatToolView) {
                hideChatToolView();
            }

            // Positive when the finger moves down since the previous event.
            final float deltaY = ev.getRawY() - mLastY;
            mLastY = ev.getRawY();

            // Total downward travel since ACTION_DOWN divided by FRICTION, with upward travel
            // clamped to 0. For example, 120 px gives 60.
            final int newScrollValue = Math.round(Math.max(mLastY - mLastAniY, 0) / FRICTION);
            // The header takes the drag when the first row is visible and the header is either
            // already open or being pulled down.
            if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                // the first item is showing, header has shown or pull down.
                updateHeaderHeight(deltaY / OFFSET_RADIO);
                invokeOnScrolling();

                // Ratio of damped pull distance to full header height, passed to the header's pull
                // animation. For example, 60 / 150 = 0.4.
                final float scale = (float) Math.abs(newScrollValue) / mHeaderViewHeight;

                mHeaderView.onPullImpl(scale);

            } else if (mEnablePullLoad && getLastVisiblePosition() == mTotalItemCount - 1
                    && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
                // last item, already pulled up or want to pull up.
                updateFooterHeight(-deltaY / OFFSET_RADIO);
            }

        } else {
            // Every other action, including ACTION_UP and ACTION_CANCEL, also ends drag tracking
            // below, but only these two re-arm keyboard hiding.
            if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                hasHideChatToolView = false;
            }
            mLastY = -1; // reset
            // Released at the top: start a refresh if the header is near full height and the gate
            // is open, then scroll the header back.
            if (getFirstVisiblePosition() == 0) {
                // invoke refresh
                if (mEnablePullRefresh && mHeaderView.getVisiableHeight() > mHeaderViewHeight - 20 && isStopRefash) {
                    // Closes the gate so another pull cannot refresh until stopRefresh runs.
                    isStopRefash = false;
                    mPullRefreshing = true;
                    mHeaderView.setState(2);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                }
                resetHeaderHeight(false);

                if (mEnablePullLoad) {
                    // The footer is also checked here because a short list can show the first and
                    // last rows at once.
                    if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }
            } else if (getLastVisiblePosition() == mTotalItemCount - 1) {

                // Released at the bottom: start a load if the footer was stretched more than 30
                // px, then shrink it back.
                if (mEnablePullLoad) {
                    if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        startLoadMore();
                    }
                    resetFooterHeight();
                }

            }
        }

        // Normal ListView scrolling still runs for every event. An exception thrown there is
        // logged and the event is reported as not handled.
        try {
            return super.onTouchEvent(ev);
        } catch (Exception e) {
            SuningLog.e(TAG, "onTouchEvent occurred exception");
        }


        return false;
    }

    private void hideChatToolView() {
        // Set even when no keyboard manager or button was given, so moves do not retry.
        hasHideChatToolView = true;
        // hide the soft keyboard and reset the emoji button
        if (null != imm && null != ib) {
            // The keyboard is hidden using the button's window token, the button is reset to the
            // smile drawable and onTouchDown is sent. This happens only when both imm and ib were
            // provided.
            imm.hideSoftInputFromWindow(ib.getWindowToken(), 0);
            ib.setBackgroundResource(R.drawable.chat_smile);

            if (mListViewListener != null) {
                mListViewListener.onTouchDown();
            }
        }
    }

    public void setHeaderContentColor(int color) {
    }

    public void setHeaderBackgroudColor(int color) {
    }


    @Override
    public void computeScroll() {
        // True while an animation runs. The current Y goes to the header height or footer margin
        // according to mScrollBack, and postInvalidate asks for the next frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setBottomMargin(mScroller.getCurrY());

            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Only stores the outside listener; this list stays registered with super and forwards
        // each event.
        mScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }

        // Any state other than idle, such as touch scrolling or fling, counts as moving.
        if(scrollState == SCROLL_STATE_IDLE) {
            isScrollStop = true;
        } else {
            isScrollStop = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Saved before forwarding so the touch handling can detect the last row.
        mTotalItemCount = totalItemCount;

        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    /** you can listen ListView.OnScrollListener or this one. it will invoke
     * onXScrolling when header/footer scroll back.
     */
    public interface OnXScrollListener extends AbsListView.OnScrollListener {

        /**
         * Called during every animated scroll-back step and on moves that grow the header.
         */
        public void onXScrolling(View view);
    }

    public interface IXListViewListener {
        /**
         * onRefresh fires on a release past the header threshold, onLoadMore on a footer pull or
         * tap, and onTouchDown when the keyboard is hidden on touch.
         */
        public void onRefresh();

        public void onLoadMore();

        public void onTouchDown();
    }

}
