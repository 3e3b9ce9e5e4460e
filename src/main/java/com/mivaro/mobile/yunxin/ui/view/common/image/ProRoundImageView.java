/*
 * Draws an ImageView inside a rounded-rectangle clip. While the progress is below 100, a
 * semi-transparent mask covers the lower part of the image and the percentage is drawn on top,
 * inside the same clip. setProgress clamps the value and requests a redraw, and with the default
 * of 100 only the rounded image is drawn.
 */
package com.mivaro.mobile.yunxin.ui.view.common.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A picture with rounded corners that shows an upload progress: below 100 the part not yet sent
 * is dimmed and the percentage is written in the middle.
 */
public class ProRoundImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private int mProgress = 100;

    public ProRoundImageView(Context context) {
        this(context, null);
    }

    public ProRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Corners are 6 dp. The text size uses scaledDensity, so it follows the user's font scale.
        mRadius = 6 * context.getResources().getDisplayMetrics().density;
        mMaskPaint.setColor(Color.parseColor("#80000000"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 0..100; values outside are clamped.
     */
    public void setProgress(int progress) {
        // For example, 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip path is rebuilt on every draw so it matches the view's current size.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // The clip covers both the image and the overlay, and the restore below ends it.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        if (mProgress < 100) {
            // The mask begins at the progress fraction of the height. With a height of 200 and
            // progress 30, top = 60, so the top 30% stays clear and the rest is dimmed.
            float top = getHeight() * mProgress / 100f;
            canvas.drawRect(0, top, getWidth(), getHeight(), mMaskPaint);
            // The text baseline sits on the vertical center, so the text appears slightly above
            // the middle.
            canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f, mTextPaint);
        }
        canvas.restore();
    }
}
