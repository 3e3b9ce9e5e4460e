/*
 * Builds one custom toast window from a layout and holds its text, optional image or animated
 * tick, duration, gravity, offsets and animation style. show turns these into WindowManager layout
 * params and hands the toast to the SuningToastManager queue. The manager then reads the view,
 * window manager and params back through the package-private getters to add and remove the window.
 * dismiss and cancelAllSuperToasts route removal through the same manager. Gravity, offsets and
 * animation only take effect if set before show, because show copies them into fresh params.
 */
package com.mivaro.mobile.components.toast;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.toast.svg.PathView;

public class SuningToast {
    /**
     * Toast显示时长
     */
    public static class Duration {
        public static final int VERY_SHORT = 1000;
        public static final int SHORT = 1500;
        public static final int MEDIUM = 2000;
        public static final int LONG = 2500;
        public static final int EXTRA_LONG = 3000;
    }

    private Animations mAnimations = Animations.FADE;
    private WindowManager.LayoutParams mWindowManagerParams;
    private WindowManager mWindowManager;


    /**
     * Root of the inflated layout. The manager adds this same view to the window and later removes
     * it, and isShowing checks it.
     */
    private View mToastView;
    private View mTickLayout;
    private PathView mRingView;
    private PathView mTickView;
    private TextView mMessageTextView;
    private ImageView mImageView;

    /**
     * Default position. Combined with the constructor's y offset, it puts the toast's bottom edge
     * near mid-screen rather than at the bottom edge.
     */
    private int mGravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    private int mDuration = Duration.SHORT;
    private int mXOffset = 0;
    /**
     * The constructor sets this to half the display height, measured from the gravity edge; for
     * example, 960 pixels on a 1920-pixel-high screen. setGravity overwrites it.
     */
    private int mYOffset = 0;

    /**
     * Animation effects for super Toast
     */
    public static enum Animations {
        FADE, FLYIN, SCALE, POPUP;
    }

    /**
     * 构造 SuningToast
     *
     * @param context 上下文对象
     */
    SuningToast(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mToastView = inflater.inflate(R.layout.layout_suning_toast, null);
        mTickLayout = mToastView.findViewById(R.id.fl_suning_toast_tick);
        mRingView = (PathView) mTickLayout.findViewById(R.id.pv_suning_toast_ring);
        mRingView.setRotate(90);
        mRingView.setScaleX(-1.0f);
        mTickView = (PathView) mTickLayout.findViewById(R.id.pv_suning_toast_tick);
        // The tick area stays hidden unless createWithTick calls enableTick.
        mTickLayout.setVisibility(View.GONE);
        mImageView = (ImageView) mToastView.findViewById(R.id.iv_suning);
        mMessageTextView = (TextView) mToastView.findViewById(R.id.tv_suning_toast);
        mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // 获取窗口大小
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // 设置Y轴偏移
        mYOffset = dm.heightPixels >> 1;
    }

    /**
     * Shows the tick area and waits for the next layout of the toast view before starting the ring
     * and tick animations, so they begin only once the window has laid out the view.
     */
    private void enableTick() {
        mTickLayout.setVisibility(View.VISIBLE);
        mToastView.addOnLayoutChangeListener(mTickLayoutListener);
    }

    private void setDrawable(Drawable drawable) {
        // A null drawable leaves the image view as the layout defines it.
        if (drawable == null) {
            return;
        }
        mImageView.setImageDrawable(drawable);
        mImageView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示Toast
     */
    /* package */void show() {
        // Params are created fresh on each call and stay null until the first show. The window is
        // made not touchable and not focusable, so input goes to the windows below. Nothing is
        // attached here; the manager adds the view once this toast reaches the head of its queue.
        mWindowManagerParams = new WindowManager.LayoutParams();
        // 设置高度
        mWindowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置宽度
        mWindowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置Flag
        mWindowManagerParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // 设置PixelFormat
        mWindowManagerParams.format = PixelFormat.TRANSLUCENT;
        // 设置动画
        mWindowManagerParams.windowAnimations = getAnimation();
        // 设置类型
        mWindowManagerParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // 设置位置
        mWindowManagerParams.gravity = mGravity;
        mWindowManagerParams.x = mXOffset;
        mWindowManagerParams.y = mYOffset;

        // 添加至显示队列
        SuningToastManager.getInstance().add(this);
    }

    /**
     * 设置文本
     *
     * @param text 要显示的文本内容
     */
    /* package */void setText(CharSequence text) {
        mMessageTextView.setText(text);
    }

    /**
     * 设置显示时长
     *
     * @param duration 显示时长
     */
    /* package */void setDuration(int duration) {
        // Caps the duration at EXTRA_LONG, so 5000 becomes 3000. Any smaller value, including zero
        // or a negative one, is kept as given.
        if (duration > Duration.EXTRA_LONG) {
            mDuration = Duration.EXTRA_LONG;
        } else {
            mDuration = duration;
        }
    }

    /**
     * 获取显示时长
     *
     * @return 显示时长
     */
    /* package */int getDuration() {
        return mDuration;
    }

    /**
     * 设置Toast动画
     *
     * @param animations 动画效果
     */
    /* package */void setAnimations(Animations animations) {
        mAnimations = animations;
    }

    /**
     * 隐藏Toast
     */
    /* package */void dismiss() {
        SuningToastManager.getInstance().removeSuningToast(this);
    }

    /**
     * 获取Toast视图
     *
     * @return 视图
     */
    /* package */View getView() {
        return mToastView;
    }

    /**
     * Toast是否可见
     *
     * @return true表示可见，false表示不可见
     */
    /* package */boolean isShowing() {
        // True only while the view is attached to a window and it and all its ancestors are
        // visible. The manager uses this to skip re-adding a toast and to decide whether to wait.
        return mToastView != null && mToastView.isShown();
    }

    /**
     * 获取WindowManager
     *
     * @return WindowManager
     */
    /* package */WindowManager getWindowManager() {
        return mWindowManager;
    }

    /**
     * 获取WindowManagerParams
     *
     * @return LayoutParams
     */
    /* package */WindowManager.LayoutParams getWindowManagerParams() {
        return mWindowManagerParams;
    }

    /**
     * 获取动画效果
     *
     * @return 动画资源ID
     */
    private int getAnimation() {
        // FADE and any other value fall back to the standard toast animation.
        if (mAnimations == Animations.FLYIN) {
            return android.R.style.Animation_Translucent;
        } else if (mAnimations == Animations.SCALE) {
            return android.R.style.Animation_Dialog;
        } else if (mAnimations == Animations.POPUP) {
            return android.R.style.Animation_InputMethod;
        } else {
            return android.R.style.Animation_Toast;
        }
    }

    /**
     * 构造SuningToast
     *
     * @param context  上下文对象
     * @param text     要显示的文本内容
     * @param duration Toast显示时长
     * @return SuningToast
     */
    /* package */static SuningToast create(Context context, CharSequence text, int duration) {
        // The factories differ only in what they enable after setting text and duration; none of
        // them shows the toast.
        SuningToast suningToast = new SuningToast(context);
        suningToast.setText(text);
        suningToast.setDuration(duration);
        return suningToast;
    }

    /**
     * 构造带对勾的SuningToast
     *
     * @param context  上下文对象
     * @param text     要显示的文本内容
     * @param duration Toast显示时长
     * @return SuningToast
     */
    /* package */static SuningToast createWithTick(Context context, CharSequence text, int duration) {
        SuningToast suningToast = new SuningToast(context);
        suningToast.setText(text);
        suningToast.setDuration(duration);
        suningToast.enableTick();
        return suningToast;
    }

    /**
     * 构造带图片的SuningToast
     *
     * @param context  上下文对象
     * @param text     要显示的文本内容
     * @param drawable 要显示的图片
     * @param duration Toast显示时长
     * @return SuningToast
     */
    /* package */static SuningToast createWithImage(Context context, CharSequence text, Drawable drawable, int duration) {
        SuningToast suningToast = new SuningToast(context);
        suningToast.setText(text);
        suningToast.setDuration(duration);
        suningToast.setDrawable(drawable);
        return suningToast;
    }

    /**
     * 移除显示队列里所有SuningToast
     */
    /* package */static void cancelAllSuperToasts() {
        SuningToastManager.getInstance().cancelAllSuningToasts();
    }

    /**
     * 设置显示位置
     *
     * @param gravity 参考{@link android.view.Gravity}
     * @param xOffset X轴偏移
     * @param yOffset Y轴偏移
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        // Also replaces the constructor's default y offset, so passing 0 puts the toast right on
        // the gravity edge.
        mGravity = gravity;
        mXOffset = xOffset;
        mYOffset = yOffset;
    }

    /**
     * Fires on the first layout after enableTick and then unregisters itself, so the animations
     * start only once per toast.
     */
    private View.OnLayoutChangeListener mTickLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Example: SHORT (1500 ms) gives a delay of 1500 >> 3 = 187 ms. The ring then draws
            // from 187 to 387 ms, and the tick from 387 to 537 ms.
            final int delay = mDuration >> 3;
            final int animDuration = 200;
            mRingView.getPathAnimator().delay(delay).duration(animDuration).interpolator(new LinearInterpolator()).start();
            mTickView.getPathAnimator().delay(delay + animDuration).duration(animDuration - 50).interpolator(new LinearInterpolator()).start();
            mToastView.removeOnLayoutChangeListener(this);
        }
    };
}
