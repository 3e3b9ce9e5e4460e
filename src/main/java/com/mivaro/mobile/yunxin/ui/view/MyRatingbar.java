/*
 * Draws a five-star bar by painting each star twice from one shared path: first a full grey star,
 * then the same star clipped to the filled fraction. setStar clamps the value and requests a
 * redraw. onMeasure suggests a size from the screen density, and onDraw rebuilds the path for each
 * star position before painting it.
 */
package com.mivaro.mobile.yunxin.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five stars, filled up to the rating (halves count): a product's quality score.
 */
public class MyRatingbar extends View {

    private static final int STAR_COUNT = 5;
    private final Paint mFullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    /**
     * Always kept within 0 to 5 by setStar.
     */
    private float mStarValue;

    public MyRatingbar(Context context) {
        this(context, null);
    }

    public MyRatingbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFullPaint.setColor(Color.parseColor("#FFAA00"));
        mEmptyPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    /**
     * 0..5; values outside are clamped.
     */
    public void setStar(float star) {
        // For example, 7 becomes 5 and -1 becomes 0.
        mStarValue = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public float getStar() {
        return mStarValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The suggested size is 12 dp per star. At density 2 that is 24 px, so the suggested width
        // is 24 * 5 + 24 = 144, which leaves one star's width to share out as gaps.
        int size = (int) (12 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * STAR_COUNT + size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Star size comes from the laid-out height, so a taller view draws bigger stars whatever
        // the suggested size was.
        float size = getHeight();
        // The width left after the stars is split into four gaps between them. With a 144 x 24
        // view: (144 - 120) / 4 = 6 px.
        float gap = STAR_COUNT > 1 ? (getWidth() - size * STAR_COUNT) / (STAR_COUNT - 1) : 0;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = i * (size + gap);
            buildStar(left, size);
            canvas.drawPath(mStar, mEmptyPaint);
            // Gives each star's filled fraction. With a rating of 3.5, star 3 gets 0.5, so half of
            // it is filled, and star 4 gets -0.5, which is clamped to 0.
            float fill = Math.max(0, Math.min(1, mStarValue - i));
            if (fill > 0) {
                // The clip is undone after each star so it does not cut into the stars drawn after
                // it.
                canvas.save();
                canvas.clipRect(left, 0, left + size * fill, size);
                canvas.drawPath(mStar, mFullPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float size) {
        // The one path is reused for all stars, so it is reset before each rebuild.
        mStar.reset();
        float cx = left + size / 2;
        float cy = size / 2;
        float outer = size / 2;
        float inner = outer * 0.4f;
        // Ten points, 36 degrees apart, alternate between the outer and the inner radius. They
        // start at -90 degrees, which is the top tip, because the canvas y axis points down.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                mStar.moveTo(x, y);
            } else {
                mStar.lineTo(x, y);
            }
        }
        mStar.close();
    }
}
