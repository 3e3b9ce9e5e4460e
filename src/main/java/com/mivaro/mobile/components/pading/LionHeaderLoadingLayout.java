/*
 * Pull-to-refresh header showing a lion head, a face image and a hint text: while pulled the head
 * turns in step with the pull, and while refreshing it spins continuously and the face image
 * changes. The superclass drives it through onPull and the state hooks onPullToRefresh,
 * onReleaseToRefresh, onRefreshing and onReset, and mOnRefreshing keeps onPull from overriding the
 * spin.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivaro.mobile.commonview.pading.ILoadingLayout;
import com.mivaro.mobile.commonview.pading.LoadingLayout;
import com.mivaro.mobile.components.R;

public class LionHeaderLoadingLayout extends LoadingLayout {


	private static final float ROTATE_DEGREE = 720.0f;
	private ImageView mLionHeader;
	private ImageView mLionFace;
	private RotateAnimation mRotateAnimation;
	private TextView mHintTextView;
	private LinearLayout mHeaderContainer;

	private boolean mOnRefreshing;


	public LionHeaderLoadingLayout(Context context) {
		super(context);
		init();
	}

	public LionHeaderLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mHeaderContainer = (LinearLayout) findViewById(R.id.pull_to_refresh_header_content);
		mLionHeader = (ImageView) findViewById(R.id.lion_head);
		mLionFace = (ImageView) findViewById(R.id.lion_open);
		// Turns from 720 to 0 degrees around the head's centre, two full turns every 3000 ms at
		// constant speed, restarting without end until onPrepareReset clears it.
		mRotateAnimation = new RotateAnimation(ROTATE_DEGREE, 0, Animation.RELATIVE_TO_SELF, 0.5f ,Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setFillAfter(true);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(3000);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		mHintTextView = (TextView) findViewById(R.id.lion_header_hint_textview);
		// onReset needs the hint text and face views found above, and resetHeader needs the
		// container, so these calls come last.
		onReset();
		resetHeader();
	}

	@Override
	protected View createLoadingView(Context context, AttributeSet attrs) {
		return LayoutInflater.from(context).inflate(R.layout.cpt_ptr_header_lion, null);
	}

	@Override
	public int getContentHeight() {
		if (mHeaderContainer != null) {
			return mHeaderContainer.getHeight();
		}
		// Fallback of 60 dp used when the container is absent; at density 3.0 that is 180 px.
		return (int) (60 * getResources().getDisplayMetrics().density);
	}

	public int getRefreshTrigger() {
		View title = findViewById(R.id.iv_title);
		View content = findViewById(R.id.ll_content);
		// Sum of the title and content heights; a missing view counts as 0.
		return (title != null ? title.getHeight() : 0) + (content != null ? content.getHeight() : 0);
	}

	@Override
	protected void onPrepareReset() {
		mLionHeader.clearAnimation();
	}
	
	@Override
	protected void onStateChanged(ILoadingLayout.State curState, ILoadingLayout.State oldState) {
		super.onStateChanged(curState, oldState);
	}

	@Override
	protected void onReset() {
		mHintTextView.setText(R.string.cpt_ptr_header_hint_normal);
		mLionFace.setImageResource(R.drawable.cpt_ptr_lion_open);
		mOnRefreshing = false;
	}

	@Override
	protected void onReleaseToRefresh() {
		mHintTextView .setText(R.string.cpt_ptr_header_hint_ready);
	}

	@Override
	protected void onPullToRefresh() {
		mHintTextView.setText(R.string.cpt_ptr_header_hint_normal);
	}

	@Override
	protected void onRefreshing() {
		mLionHeader.startAnimation(mRotateAnimation);
		mLionFace.setImageResource(R.drawable.cpt_ptr_lion_close);
		mHintTextView.setText(R.string.cpt_ptr_header_hint_loading);
		mOnRefreshing = true;
	}

	@Override
	public void onPull(float scale) {
		// Ignored while refreshing, so pull updates do not fight the running spin.
		if(mOnRefreshing) return;
		// Rotation grows with the pull: a scale of 0.5 gives 360 degrees, and 1.0 gives 720.
		mLionHeader.setRotation(ROTATE_DEGREE * scale);
	}
	
	protected void resetHeader(){
		//重置头部布局的高度为屏幕的宽度
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		// Width and height are both the screen width, for example 1080 by 1080 px on a 1080 px
		// wide screen.
		FrameLayout.LayoutParams ll = new FrameLayout.LayoutParams(screenWidth, screenWidth);
		mHeaderContainer.setLayoutParams(ll);
	}
	
	

}
