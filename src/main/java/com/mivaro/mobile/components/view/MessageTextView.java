/*
 * A badge-style TextView that makes itself a square, sized by its min width when its text is empty
 * and by its max width otherwise. The width setters record the two sizes. Each text change or size
 * change applies the square again through the layout params.
 */
package com.mivaro.mobile.components.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 消息数提醒的文本控件
 */
public class MessageTextView extends TextView {

    /**
     * Static, so every instance shares these values: the last setMinWidth or setMaxWidth call on
     * any MessageTextView decides the size for all of them.
     */
    private static int sMinSize = 0;

    private static int sMaxSize = 0;

    public MessageTextView(Context context) {
        super(context);
    }

    public MessageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setMinWidth(int minpixels) {
        super.setMinWidth(minpixels);
        sMinSize = minpixels;
    }

    @Override
    public void setMaxWidth(int maxpixels) {
        super.setMaxWidth(maxpixels);
        sMaxSize = maxpixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        correctSize(getText());
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        correctSize(text);
    }

    private void correctSize(CharSequence text) {
        // Without layout params there is nothing to resize; this happens, for example, when text
        // is set before the view has a parent.
        if (getLayoutParams() == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            // Resizes only when the width differs, which avoids a layout request on every call.
            // With sizes 16 and 24, empty text gives 16x16 and "3" gives 24x24.
            if (getLayoutParams().width != sMinSize) {
                setSize(sMinSize);
            }
        } else {
            if (getLayoutParams().width != sMaxSize) {
                setSize(sMaxSize);
            }
        }
    }

    private void setSize(int sizePixels) {
        getLayoutParams().width = sizePixels;
        getLayoutParams().height = sizePixels;
        requestLayout();
    }
}
