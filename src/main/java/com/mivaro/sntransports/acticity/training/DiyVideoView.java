package com.mivaro.sntransports.acticity.training;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView whose size can be set from code (setMeasure), so the course player can fit a
 * portrait or landscape video to the screen.
 */
public class DiyVideoView extends VideoView {
    private int measureWidth = 0;
    private int measureHeight = 0;

    public DiyVideoView(Context context) {
        super(context);
    }

    public DiyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMeasure(int width, int height) {
        this.measureWidth = width;
        this.measureHeight = height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (measureWidth > 0 && measureHeight > 0) {
            setMeasuredDimension(measureWidth, measureHeight);
        }
    }
}
