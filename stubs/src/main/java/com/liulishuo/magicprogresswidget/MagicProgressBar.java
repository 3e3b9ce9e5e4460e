/* Stand-in for MagicProgressBar (com.liulishuo.magicprogresswidget, not served): a bar that fills its width by the percent set. */
package com.liulishuo.magicprogresswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MagicProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;

    public MagicProgressBar(Context context) { this(context, null); }

    /**
     * This constructor ignores any XML attributes, so the colours start at fixed values and the
     * percent starts at zero. The library reads its fill, background and percent attributes from
     * XML.
     */
    public MagicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
        fillPaint.setColor(Color.rgb(0xFF, 0x8C, 0x00));
    }

    public float getPercent() { return percent; }

    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    /** The animation is left out; the bar takes the new value at once. */
    public void setSmoothPercent(float percent) { setPercent(percent); }

    public void setFillColor(int color) { fillPaint.setColor(color); invalidate(); }
    public void setBackgroundColor(int color) { backgroundPaint.setColor(color); invalidate(); }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, backgroundPaint);
        canvas.drawRoundRect(0, 0, getWidth() * percent, getHeight(), radius, radius, fillPaint);
    }
}
