/*
 * A pull-to-refresh header that pairs a LionWalkRefreshView animation with a hint TextView, both
 * found in the layout inflated by createLoadingView. The base RefreshingLayout calls the state
 * hooks. They set the hint from string resources, pass the same text to the walk view, and start
 * or stop its animation. While the header is being pulled, onPull turns the pulled distance into a
 * fraction of the walk view's show height. Once refreshing starts, mOnRefreshing makes it ignore
 * pulls until onReset.
 */
package com.mivaro.mobile.components.pading.ptr;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.ILoadingLayout;
import com.mivaro.mobile.commonview.pading.RefreshingLayout;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.pading.LionWalkRefreshView;

public class RefreshLoadingLayout extends RefreshingLayout {

    private LinearLayout mHeaderContainer;

    private LionWalkRefreshView refreshView;

    private TextView mHintTextView;

    private boolean mOnRefreshing;

    public RefreshLoadingLayout(Context context) {
        super(context);
        init();
    }

    public RefreshLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The lookups depend on the inflated header already being in this view; onReset and
     * resetHeader dereference refreshView and mHeaderContainer, so those ids must exist.
     */
    private void init() {
        mHeaderContainer = (LinearLayout)findViewById(R.id.pull_to_refresh_header_content);
        mHintTextView = (TextView)findViewById(R.id.pull_to_refresh_header_hint_textview);
        refreshView = (LionWalkRefreshView)findViewById(R.id.lwrv);
        onReset();

        resetHeader();

        // Subclass hook that runs after the header is fully set up.
        onInit();
    }

    protected void onInit() {
    }

    @Override
    protected View createLoadingView(Context context, AttributeSet attrs) {
        View container = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header2,
                null);
        return container;
    }

    @Override
    public int getContentHeight() {
        // getHeight is 0 until layout. The 60 dp fallback applies only when the container was not
        // found; for example, density 2 gives 120 pixels.
        if (mHeaderContainer != null) {
            return mHeaderContainer.getHeight();
        }
        final float density = getResources().getDisplayMetrics().density;
        return (int)(density * 60);
    }

    public int getRefreshTrigger() {
        // The pull distance needed to trigger a refresh equals the height the walk view reports.
        return this.refreshView.getShowHeight();
    }

    @Override
    protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
        super.onStateChanged(curState, oldState);
    }

    @Override
    protected void onReset() {
        mOnRefreshing = false;
        refreshView.stopRefresh();
    }

    @Override
    protected void onReleaseToRefresh() {
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_ready);
        refreshView.setRefreshMessage(mHintTextView.getText());
    }

    @Override
    protected void onPrepareReset() {
        refreshView.stopRefresh();
    }

    @Override
    protected void onPullToRefresh() {
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_normal);
        refreshView.setRefreshMessage(mHintTextView.getText());
    }

    @Override
    protected void onRefreshing() {
        // Sets the animation to fully pulled before starting it, whatever distance the pull
        // reached.
        refreshView.onPullDown(1.0f);
        mHintTextView.setText(R.string.pull_to_refresh_header_hint_loading);
        refreshView.startRefresh();
        refreshView.setRefreshMessage(mHintTextView.getText());
        // Blocks onPull so later finger movement does not move the running animation.
        mOnRefreshing = true;
    }

    @Override
    public void onPull(float scale) {
        if (mOnRefreshing)
            return;
        // Example: header 300 tall, scale 0.5 and show height 150 give 300 * 0.5 / 150 = 1.0, a
        // full pull.
        refreshView.onPullDown(mHeaderContainer.getHeight() * scale / refreshView.getShowHeight());
    }

    protected float getScaleFlag() {
        return 1.0f;
    }

    protected void resetHeader() {
        setCarVisibility(View.VISIBLE);
        mHeaderContainer.setBackgroundResource(R.drawable.bg_sky_wall);
        // Holds the screen width in pixels. The second setMinimumHeight overrides the first, so
        // the minimum height ends up equal to the screen width; a width of 1080 gives 1080, not
        // 540.
        final float scale = getResources().getDisplayMetrics().widthPixels;
        final int height = (int) scale;
        mHeaderContainer.setMinimumHeight((int)(scale / 2));
        mHeaderContainer.setMinimumHeight(height);
        refreshView.stopRefresh();
    }

    protected void setCarVisibility(int visibility) {
        refreshView.setVisibility(visibility);
        // The walk view and the hint text are shown one at a time.
        if (visibility == View.VISIBLE) {
            mHintTextView.setVisibility(View.GONE);
        } else {
            mHintTextView.setVisibility(View.VISIBLE);
        }
    }

    protected void setHintText(CharSequence hint) {
        // Keeps the walk view's message and the hint text the same.
        refreshView.setRefreshMessage(hint);
        mHintTextView.setText(hint);
    }

    protected void setHeaderContainerBackground(Drawable background) {
        mHeaderContainer.setBackgroundDrawable(background);
    }

}
