/*
 * A vertical layout that puts a header above a content view and lets an upward drag slide the
 * content up over the header. refreshHeaderViewsSize sets the top padding to minus the header
 * height and scrolls to that same negative value, so the header first shows fully; scrollY then
 * moves between -headerHeight (header shown) and 0 (content at the top). While scrollY is below 0,
 * onInterceptTouchEvent takes vertical moves past the touch slop, and onTouchEvent feeds them to
 * pullUp, which clamps the scroll. Subclasses supply both views; these factories run inside the
 * constructor, before subclass field initializers.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public abstract class CeilingLayout<V extends View> extends LinearLayout {
    /**
     * Divides each move delta; 1.0 makes the content follow the finger one to one.
     */
    private static final float OFFSET_RADIO = 1.0f;

    private int mHeaderHeight; // header view height

    private View mHeaderView;

    V mContentView;

    private FrameLayout mContentViewWrapper;

    /**
     * Holds the y of the last DOWN or last accepted move; deltas are measured from it.
     */
    private float mLastMotionY = -1;

    private int mTouchSlop;

    private boolean mInterceptEventEnable = true;

    private boolean mIsHandledTouchEvent = false;

    public CeilingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Vertical only.
        setOrientation(LinearLayout.VERTICAL);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeaderView = createHeaderView(context, attrs);
        if (mHeaderView == null) {
            throw new NullPointerException("HeaderView can not be null.");
        }

        mContentView = createContentView(context, attrs);
        if (mContentView == null) {
            throw new NullPointerException("ContentView can not be null.");
        }
        addContentView(context, mContentView);

        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Index 0 puts the header above the content wrapper that was added first.
        addView(mHeaderView, 0, headerParams);
    }

    protected void addContentView(Context context, V content) {
        mContentViewWrapper = new FrameLayout(context);
        mContentViewWrapper.addView(content, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The wrapper's height is set later to this layout's own height, so the content fills the
        // view once the header is scrolled away.
        addView(mContentViewWrapper, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    protected void refreshHeaderViewsSize() {
        mHeaderHeight = mHeaderView.getHeight();
        // Before the header has been laid out its height is 0, so the measured height is used
        // instead.
        if (mHeaderHeight == 0) {
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }

        int pLeft = getPaddingLeft();
        int pTop = -mHeaderHeight;
        int pRight = getPaddingRight();
        int pBottom = getPaddingBottom();

        setPadding(pLeft, pTop, pRight, pBottom);

        // Negative padding shifts the children up by the header height, and this scroll shifts
        // them back down, so the header starts fully visible.
        setScrollY(-mHeaderHeight);
    }

    private void refreshContentViewSize(int height) {
        if (mContentViewWrapper != null) {
            LayoutParams lp = (LayoutParams) mContentViewWrapper.getLayoutParams();

            // Only an actual change requests layout, so repeated size callbacks do not keep
            // re-laying out.
            if (lp.height != height) {
                lp.height = height;
                mContentViewWrapper.requestLayout();
            }
        }
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        refreshHeaderViewsSize();
        refreshContentViewSize(h);

        // Asks for another layout after the current pass, so the padding and wrapper height set
        // above take effect.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.VERTICAL != orientation) {
            throw new IllegalArgumentException("This View only supports VERTICAL orientation.");
        }
        super.setOrientation(orientation);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isInterceptTouchEventEnabled()) {
            return false;
        }

        if (!isReadyForPullUP()) {
            return false;
        }

        final int action = event.getAction();

        // The end of a gesture clears the handled flag so the next gesture starts fresh.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsHandledTouchEvent = false;
            return false;
        }

        // Once a gesture is being handled, every later move is intercepted without checking the
        // slop again.
        if (action != MotionEvent.ACTION_DOWN && mIsHandledTouchEvent) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                final float y = event.getY();
                final float diff = y - mLastMotionY;
                final float absDiff = Math.abs(diff);
                // Below the slop mLastMotionY stays at the DOWN point: with slop 8 and DOWN at
                // y=100, a move to 105 is ignored and a move to 110 gives diff 10 and is handled.
                if (absDiff > mTouchSlop) {
                    mLastMotionY = event.getY();
                    boolean moveContentView = getScrollY() == 0 && diff < 0;

                    if (moveContentView) {

                        // Interception stays off after this until
                        // setInterceptTouchEventEnabled(true) is called.
                        mInterceptEventEnable = false;

                    } else {
                        mIsHandledTouchEvent = isReadyForPullUP();

                        if(mIsHandledTouchEvent) {
                            // The move is also passed to the content view so it sees the same
                            // move.
                            mContentView.onTouchEvent(event);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mIsHandledTouchEvent = false;
                break;
        }

        return mIsHandledTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsHandledTouchEvent) {
                    mIsHandledTouchEvent = false;
                    // Returns whether the header is still partly shown when the gesture ends.
                    return isReadyForPullUP();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float y = ev.getY();
                final float deltaY = y - mLastMotionY;
                mLastMotionY = ev.getY();

                if (isReadyForPullUP()) {
                    // An upward finger move gives a negative delta: moving up 10 px gives deltaY
                    // -10, which pullUp turns into a scroll of +10.
                    pullUp(deltaY / OFFSET_RADIO);
                    return true;
                } else {
                    mIsHandledTouchEvent = false;
                }

                break;

            case MotionEvent.ACTION_DOWN: {
                mLastMotionY = ev.getY();
                mIsHandledTouchEvent = false;
                break;
            }
        }

        return false;
    }

    public boolean isAtTop() {
        // True when scrolled fully to -headerHeight, meaning the header is completely shown.
        return getScrollYValue() <= -mHeaderHeight;
    }

    protected abstract V createContentView(Context context, AttributeSet attrs);

    protected abstract View createHeaderView(Context context, AttributeSet attrs);

    public V getContentView() {
        return mContentView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    protected void setInterceptTouchEventEnabled(boolean enabled) {
        mInterceptEventEnable = enabled;
    }

    private boolean isInterceptTouchEventEnabled() {
        return mInterceptEventEnable;
    }

    protected boolean isReadyForPullUP() {
        return getScrollYValue() < 0;
    }

    protected void pullUp(float delta) {
        // Reverse delta for the Scroll up the ContentView
        int delY = -(int) delta;

        // The result is clamped to [-headerHeight, 0]: with header 200 and scrollY -50, a finger
        // move up of 80 gives 30 and snaps to 0, and a move down of 200 gives -250 and snaps to
        // -200.
        int nextScrollY = getScrollYValue() + delY;
        if (nextScrollY < -mHeaderHeight) {
            setScrollYTo(-mHeaderHeight);
        } else if (nextScrollY > 0) {
            setScrollYTo(0);
        } else {
            setScrollYBy(delY);
        }
    }

    private void setScrollYTo(int y) {
        this.scrollTo(0, y);
    }

    private void setScrollYBy(int y) {
        this.scrollBy(0, y);
    }

    private int getScrollYValue() {
        return this.getScrollY();
    }
}
