/*
 * Flips between two child views with a two-stage 3D rotation: the visible side rotates out, the
 * views swap visibility, then the other side rotates in. init must be called with both child ids
 * before flipping, and the rotations are built in onSizeChanged around the view's centre. onAnima
 * is set when the first stage starts and cleared when the second ends, and any OnFlipListener is
 * told at both points.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

/**
 * 
 * 翻转布局
 *
 **/
public class FlipTicketView extends FrameLayout implements Animation.AnimationListener {

	private View mFrontView;
	private View mBackView;

	private Rotate3dAnimation mLeftInAnim;
	private Rotate3dAnimation mRightInAnim;
	private Rotate3dAnimation mLeftOutAnim;
	private Rotate3dAnimation mRightOutAnim;

	private OnFlipListener mFlipListener;
	
	/**
	 * True from the start of a flip's first stage to the end of its second; flip ignores calls
	 * while it is set.
	 */
	private boolean onAnima ;
	
	public FlipTicketView(Context context) {
		super(context);
	}

	public FlipTicketView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlipTicketView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The front is shown and the back hidden, which is the state isFront reports as the front
	 * side.
	 */
	public void init(int frontId, int backId) {
		mFrontView = findViewById(frontId);
		mFrontView.setVisibility(View.VISIBLE);
		mBackView = findViewById(backId);
		mBackView.setVisibility(View.GONE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Shifting right by one halves the size, putting the pivot at the centre; a 300 by 200
		// view pivots at 150, 100.
		int cx = w >> 1;
		int cy = h >> 1;
		mLeftInAnim = new Rotate3dAnimation(0, 90, cx, cy, 310, true);
		mRightInAnim = new Rotate3dAnimation(0, -90, cx, cy, 310, true);
		// First-stage rotations report to this class, whose onAnimationEnd swaps the sides; the
		// second-stage ones report to mAnimationListener, which ends the flip.
		mLeftInAnim.setAnimationListener(this);
		mRightInAnim.setAnimationListener(this);

		mLeftOutAnim = new Rotate3dAnimation(90, 0, cx, cy, 310, false);
		mRightOutAnim = new Rotate3dAnimation(-90, 0, cx, cy, 310, false);
		mLeftOutAnim.setInterpolator(new DecelerateInterpolator());
		mLeftOutAnim.setAnimationListener(mAnimationListener);

		mRightOutAnim.setInterpolator(new DecelerateInterpolator());
		mRightOutAnim.setAnimationListener(mAnimationListener);
		
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Rebuilds the rotations after a detach cleared them, but only once a width is known,
		// since a reattached view whose size is unchanged gets no new onSizeChanged call.
		if (mLeftOutAnim == null && getWidth() > 0) {
			onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mFrontView != null) {
			mFrontView.clearAnimation();
		}
		if (mBackView != null) {
			mBackView.clearAnimation();
		}
		mLeftOutAnim = null;
		mRightOutAnim = null;
		
		mLeftOutAnim = null;
		mRightOutAnim = null;
	}

	
	public void flip(){
		if(!onAnima && mFrontView != null &&  mBackView != null){
			// From the front, the front runs mRightInAnim and then the back runs mLeftOutAnim;
			// from the back, the back runs mLeftInAnim and then the front runs mRightOutAnim.
			if (isFront()) {
				mFrontView.startAnimation(mRightInAnim);
			}else {
				mBackView.startAnimation(mLeftInAnim);
			}
		}
	}
	
	public boolean onFlip() {
		return onAnima;
	}

	public void showView(boolean front) {
		if (mFrontView == null || mBackView == null) {
			return;
		}
		mFrontView.clearAnimation();
		mBackView.clearAnimation();

		if (front && !isFront()) {
			mFrontView.setVisibility(View.VISIBLE);
			mBackView.setVisibility(View.GONE);
		} else if (!front && isFront()) {
			mFrontView.setVisibility(View.GONE);
			mBackView.setVisibility(View.VISIBLE);
		}
	}

	public boolean isFront() {
		if (mFrontView == null || mBackView == null) {
			return true;
		}
		return mFrontView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		this.onAnima = true;
		if (mFlipListener != null) {
			mFlipListener.onFlipStart(this);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Visibility has not changed yet, so isFront still names the side that just rotated out.
		if (isFront()) {
			mFrontView.setVisibility(View.GONE);
			mBackView.setVisibility(View.VISIBLE);
			mBackView.startAnimation(mLeftOutAnim);
		} else {
			mBackView.setVisibility(View.GONE);
			mFrontView.setVisibility(View.VISIBLE);
			mFrontView.startAnimation(mRightOutAnim);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public void setOnFlipListener(OnFlipListener listener) {
		mFlipListener = listener;
	}

	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			onAnima = false;
			if (mFlipListener != null) {
				mFlipListener.onFlipEnd(FlipTicketView.this);
			}
		}

	};

	public interface OnFlipListener {
		void onFlipStart(FlipTicketView view);

		void onFlipEnd(FlipTicketView view);
	}
}
