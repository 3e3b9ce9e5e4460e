package com.mivaro.mobile.yunxin.ui.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Null-safe view helpers of the chat screens.
 */
public class ViewUtils {

    /**
     * Sets the visibility only when the view exists and the value changes.
     */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewsVisibility(int visibility, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            setViewVisibility(view, visibility);
        }
    }

    /**
     * A null text shows as empty.
     */
    public static void setViewText(TextView textView, String text) {
        if (textView != null) {
            textView.setText(text == null ? "" : text);
        }
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * A short side-to-side shake (for an icon that asks for attention).
     */
    public static ObjectAnimator translateShake(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", 0, 10, -10, 10, -10, 5, -5, 0);
        animator.setDuration(800);
        return animator;
    }

    /**
     * A short wobble around the view's bottom centre.
     */
    public static ObjectAnimator rotateShakeByPivot(View view) {
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight());
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0, 15, -15, 10, -10, 5, -5, 0);
        animator.setDuration(800);
        return animator;
    }

    /**
     * Shows an order's state text, coloured by state: finished or cancelled grey, the rest orange.
     */
    public static void showOrderStateView(Context context, String state, TextView stateView) {
        if (stateView == null) {
            return;
        }
        if (TextUtils.isEmpty(state)) {
            stateView.setVisibility(View.GONE);
            return;
        }
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(state);
        if (state.contains("完成") || state.contains("取消") || state.contains("关闭")) {
            stateView.setTextColor(Color.parseColor("#999999"));
        } else {
            stateView.setTextColor(Color.parseColor("#FF5500"));
        }
    }
}
