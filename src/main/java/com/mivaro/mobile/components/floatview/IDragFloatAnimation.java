/*
 * DragFloatLayout calls this on release. It casts each animated value to an Integer left margin
 * and skips the animation when this returns null.
 */
package com.mivaro.mobile.components.floatview;

import android.animation.ValueAnimator;
import android.view.View;

/**
 * 手指放开后浮动视图的平移动画：返回一个从当前 left 到目标 left 的动画。
 */
public interface IDragFloatAnimation {

    ValueAnimator onTouchUpAnimation(View view, int maxLayoutWidth, int maxLayoutHeight);
}
