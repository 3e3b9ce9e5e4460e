/*
 * Clips ImageView drawing to a rounded rectangle whose corner radius is half the shorter side: a
 * circle in a square view, and a shape with fully rounded ends otherwise.
 */
package com.mivaro.mobile.yunxin.ui.view.common.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image clipped to a circle (group and member avatars).
 */
public class RoundImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        // For example, a 100 x 60 view gives a radius of 30, so the short ends become half
        // circles.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        mClipPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // The save and restore limit the clip to this view's own drawing.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
