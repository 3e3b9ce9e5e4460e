/*
 * Pull-to-refresh header whose inflated container starts at height zero and is grown by
 * setVisiableHeight as the list is pulled. setState updates the hint text and progress bar and
 * remembers the state, so a repeated call with the same state does nothing. onPullImpl turns the
 * loading mark in step with the pull, and setRefreshTime fills the time line.
 */
package com.mivaro.mobile.yunxin.ui.view.xlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.ui.R;

/**
 * The pull-to-refresh header of XListView. Its visible height follows the finger; the state is
 * 0 (pull), 1 (release to refresh) or 2 (refreshing).
 */
public class XListViewHeader extends LinearLayout {

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;

    private final LinearLayout mContainer;
    private final TextView mHintView;
    private final TextView mTimeView;
    private final ProgressBar mProgressBar;
    private final ImageView mLoadingView;
    /**
     * Starts as normal, so a first setState(STATE_NORMAL) returns early and leaves the hint text
     * from the layout.
     */
    private int mState = STATE_NORMAL;

    public XListViewHeader(Context context) {
        this(context, null);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Height zero keeps the header hidden until setVisiableHeight is called.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, lp);
        mHintView = (TextView) mContainer.findViewById(R.id.xlistview_header_hint_textview);
        mTimeView = (TextView) mContainer.findViewById(R.id.xlistview_header_time);
        mProgressBar = (ProgressBar) mContainer.findViewById(R.id.xlistview_header_progressbar);
        mLoadingView = (ImageView) mContainer.findViewById(R.id.xlistview_header_loading);
    }

    public void setState(int state) {
        if (state == mState) {
            return;
        }
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
        // Any value other than 1 or 2 gets the normal hint, and only 2 shows the progress bar.
        if (state == STATE_READY) {
            mHintView.setText(R.string.xlistview_header_hint_ready);
        } else if (state == STATE_REFRESHING) {
            mHintView.setText(R.string.xlistview_header_hint_loading);
        } else {
            mHintView.setText(R.string.xlistview_header_hint_normal);
        }
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped to zero, so a height of -15 collapses the header.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // Returns the container's layout height: the value last set, or zero before any call.
        return mContainer.getLayoutParams().height;
    }

    public void setRefreshTime(String time) {
        mTimeView.setText(time);
    }

    /**
     * A drawable for the loading mark; null keeps the default one.
     */
    public void onLoadingDrawableSet(Drawable drawable) {
        if (drawable != null) {
            mLoadingView.setImageDrawable(drawable);
        }
    }

    /**
     * Turns the loading mark with the pull, scale 1 being a full header.
     */
    public void onPullImpl(float scale) {
        // Rotation is proportional to scale: 0.5 turns the mark 180 degrees, 1 a full turn, and
        // larger scales keep turning it.
        mLoadingView.setRotation(scale * 360f);
    }
}
