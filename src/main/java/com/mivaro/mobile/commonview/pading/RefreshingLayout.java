/*
 * Adds nothing of its own: both constructors pass straight to LoadingLayout, so subclasses get its
 * behaviour unchanged.
 */
package com.mivaro.mobile.commonview.pading;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新头部（带刷新动画的一类）的基类。
 */
public abstract class RefreshingLayout extends LoadingLayout {

    public RefreshingLayout(Context context) {
        super(context);
    }

    public RefreshingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
