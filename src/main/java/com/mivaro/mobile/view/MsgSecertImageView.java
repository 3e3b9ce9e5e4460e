/*
 * An image view that fills the width it is given and sets its height from the drawable's aspect
 * ratio.
 */
package com.mivaro.mobile.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 短信密码弹卡的图片：宽度铺满，高度按图片宽高比算出。
 */
public class MsgSecertImageView extends ImageView {

    public MsgSecertImageView(Context context) {
        super(context);
    }

    public MsgSecertImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Falls back to normal ImageView measuring when there is no drawable, the drawable reports
        // no intrinsic size, or the offered width is 0.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && width > 0) {
            // The height spec is ignored. For example, a width of 720 with a 400 by 300 drawable
            // gives 720 × 300 / 400 = 540.
            int height = (int) (width * drawable.getIntrinsicHeight() / (float) drawable.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
