/*
 * A LoadingLayout whose loading view is one centered TextView. Each state callback changes only
 * that view's text and visibility, using load-more wording and a "no more data" message. init puts
 * the layout in the RESET state right after construction. mHintView is assigned in
 * createLoadingView, so that method must have run before any state callback uses it.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class FooterLoadingLayout extends LoadingLayout {
    private TextView mHintView;

    public FooterLoadingLayout(Context context) {
        super(context);
        init(context);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setState(ILoadingLayout.State.RESET);
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        mHintView = new TextView(context);
        // Text size 20 is in scaled pixels, while the padding of 30 below is in raw pixels.
        mHintView.setTextSize(20);
        mHintView.setTextColor(Color.BLUE);
        mHintView.setPadding(0, 30, 0, 30);
        mHintView.setGravity(Gravity.CENTER);
        mHintView.setBackgroundColor(Color.GRAY);
        return mHintView;
    }

    @Override
    public int getContentHeight() {
        // Reports the full view height, text padding included, as the content height.
        return getHeight();
    }

    @Override
    protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onPrepareReset() {

    }

    @Override
    protected void onReset() {
        mHintView.setText("pull to load");
    }

    @Override
    protected void onPullToRefresh() {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText("pull to load");
    }

    @Override
    protected void onReleaseToRefresh() {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText("release to load");
    }

    @Override
    protected void onRefreshing() {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText("on loading...");
    }

    /**
     * Unlike the header version, this state shows its own message instead of the pull hint.
     */
    @Override
    protected void onNoMoreData() {
        mHintView.setVisibility(View.VISIBLE);
        mHintView.setText("no more data");
    }
}
