/*
 * A countdown button. startCount posts a Runnable to a Handler that runs once a second: it shows
 * the remaining seconds, disables the button and posts itself again until remainTime reaches 0. At
 * 0 it restores the button text, colour and enabled state and calls the CountDownListener.
 * stopCount cancels the pending posts and restores the button at once.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;

import com.mivaro.mobile.components.R;

/**
 * 验证码重发控件
 */
public class RegetCodeButton extends Button {

    private Handler handler;

    private CountDownListener listener;

    /**
     * Delay between ticks, in milliseconds.
     */
    private static final int SECONDS = 1000;

    /**
     * Countdown length in seconds; if it is 0, startCount falls back to 90.
     */
    private int totalTime;

    public int remainTime;

    public RegetCodeButton(Context context) {
        super(context);
        totalTime = 0;
        handler = new Handler();
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        totalTime = 0;
        handler = new Handler();
        init(context);
    }

    public RegetCodeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        totalTime = 0;
        handler = new Handler();
        init(context);
    }

    private void init(Context context) {
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (remainTime == 0) {
                setText(getResources().getString(R.string.cpt_reget_checkcode));
                setEnabled(true);
                setTextColor(getResources().getColorStateList(R.color.cpt_color_twenty_one));
                if (listener != null) {
                    listener.countDownFinished();
                }
            } else {
                setText(Integer.toString(remainTime)
                        + getResources().getString(R.string.cpt_app_time_second));
                remainTime--;
                setEnabled(false);
                setTextColor(getResources().getColorStateList(R.color.cpt_grey_secound));
                handler.postDelayed(this, SECONDS);
            }

        }
    };

    /**
     * 开始倒计时
     */
    public void startCount() {
        // The first tick is posted after one second, so until then the button keeps its earlier
        // text and enabled state.
        if (totalTime == 0) {
            totalTime = 90;
        }
        remainTime = totalTime;
        handler.postDelayed(runnable, SECONDS);
    }

    /**
     * 停止倒计时
     */
    public void stopCount() {
        // Passing null removes every callback and message on this view's handler, which only ever
        // carries the countdown Runnable.
        handler.removeCallbacksAndMessages(null);
        setText(getResources().getString(R.string.cpt_reget_checkcode));
        setEnabled(true);
        setTextColor(getResources().getColorStateList(R.color.cpt_color_four));
    }

    /**
     * 设置倒计时时间
     */
    public void setTime(int time) {
        totalTime = time;
    }

    public void setCountDownListener(CountDownListener l) {
        listener = l;
    }

    public interface CountDownListener {
        void countDownFinished();
    }
}
