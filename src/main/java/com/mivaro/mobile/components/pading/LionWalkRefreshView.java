/*
 * Refresh header with a lion image above a rotating earth and a message line. Its height is fixed
 * as a fraction of the screen height. While pulled, the lion grows and shifts relative to the
 * message; startRefresh spins the earth and plays the lion's frame animation until stopRefresh.
 */
package com.mivaro.mobile.components.pading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.components.R;

/**
 * 狮婆walking自定义加载头部
 */
public class LionWalkRefreshView extends RelativeLayout {

    private View earth;
    private ImageView lion;
    private RotateAnimation raEarth;
    private TextView message;

    public LionWalkRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LionWalkRefreshView(Context context) {
        super(context);
        init(context);
    }


    public LionWalkRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int height;

    private void init(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Integer maths scales against a 1280 px reference: a 1920 px tall screen gives 1920 * 180
        // / 1280 = 270 px.
        height = dm.heightPixels * 180 / 1280;
        LayoutInflater.from(context).inflate(R.layout.cpt_layout_walking_lion, this, true);
        earth = findViewById(R.id.iv_earth);
        lion = (ImageView) findViewById(R.id.iv_lion);
        // Starts at 30% size; onPullDown then sets the scale from 0.5 upward.
        lion.setScaleX(0.3f);
        lion.setScaleY(0.3f);
        message = (TextView) findViewById(R.id.tv_msg);

        // One turn of a little over 360 degrees every 5000 ms at constant speed, repeating until
        // stopRefresh clears it.
        raEarth = new RotateAnimation(0, 0 - 361, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        raEarth.setInterpolator(new LinearInterpolator());
        raEarth.setDuration(5000);
        raEarth.setRepeatCount(RotateAnimation.INFINITE);
        raEarth.setFillAfter(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Forces the header to the computed height and repositions the children; -1 is
        // RelativeLayout's value for an enabled rule.
        if (h != height && getLayoutParams() != null) {
            getLayoutParams().height = height;

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM, -1);
            params.addRule(CENTER_HORIZONTAL, -1);

            // A negative margin of 55% of the earth's measured height pushes that part below the
            // bottom edge.
            params.bottomMargin = -(int) (earth.getMeasuredHeight() * 0.55f);

            earth.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_TOP, -1);
            params.addRule(CENTER_HORIZONTAL, -1);

            lion.setLayoutParams(params);

            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM, -1);
            params.addRule(CENTER_HORIZONTAL, -1);
            params.bottomMargin = 8;

            message.setLayoutParams(params);

        }
    }

    public void onPullDown(float scale) {
        // Adds 0.5 and caps the result at 1.0: a scale of 0.3 gives 0.8, and 0.5 or more gives
        // full size.
        scale = scale + 0.5f > 1.0f ? 1.0f : scale + 0.5f;
        lion.setScaleX(scale);
        lion.setScaleY(scale);
        // The offset is the message's top minus the lion's height plus 8 px, multiplied by the
        // clamped scale.
        lion.setTranslationY((message.getTop() - lion.getHeight() + 8) * scale);
    }

    /**
     * Requires the lion's drawable to be an AnimationDrawable; any other drawable makes the cast
     * throw ClassCastException, here and in stopRefresh and isRunning.
     */
    public void startRefresh() {
        earth.startAnimation(raEarth);
        ((AnimationDrawable) lion.getDrawable()).start();
    }

    public void stopRefresh() {
        earth.clearAnimation();
        ((AnimationDrawable) lion.getDrawable()).stop();
    }

    public void setRefreshMessage(CharSequence charSequence) {
        message.setText(charSequence);
    }

    public boolean isRunning() {
        return ((AnimationDrawable) lion.getDrawable()).isRunning();
    }

    public int getShowHeight() {
        return height;
    }
}
