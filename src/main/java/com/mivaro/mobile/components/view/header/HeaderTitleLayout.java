/*
 * Forwards every size change to one optional listener after FrameLayout has handled it. Setting a
 * listener replaces the previous one, and null stops the callbacks.
 */
package com.mivaro.mobile.components.view.header;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 标题栏的标题区：尺寸变化时通知监听者，以便调整宽度避免重叠。
 */
public class HeaderTitleLayout extends FrameLayout {

    private OnSizeChangedListener mOnSizeChangedListener;

    public HeaderTitleLayout(Context context) {
        super(context);
    }

    public HeaderTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.mOnSizeChangedListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super runs first, so the view's own size handling is finished before the listener sees
        // the new and old sizes.
        super.onSizeChanged(w, h, oldw, oldh);
        if (mOnSizeChangedListener != null) {
            mOnSizeChangedListener.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
