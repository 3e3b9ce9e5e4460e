/*
 * Parses path data once into a source path. Each draw scales that path from a 24-unit square into
 * the padded content box and keeps only the leading fraction of every contour. The result is then
 * rotated about the box centre and stroked. AnimatorBuilder drives that fraction from 0 to 1
 * through the percentage property, so getPercentage and setPercentage must stay public and keep
 * their names.
 */
package com.mivaro.mobile.components.toast.svg;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.support.v4.graphics.PathParser;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.mivaro.mobile.components.R;

/**
 * 描边绘制一条路径（SVG path data，视口 24×24，按视图大小缩放），可用动画从无到有地画出。
 * 属性：cpt_pathData、cpt_pathColor、cpt_pathWidth。
 */
public class PathView extends View {

    private static final float VIEWPORT = 24f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mSourcePath = new Path();
    private final Path mScaledPath = new Path();
    private final Path mDrawnPath = new Path();
    /**
     * Starts at 1, so a path shows in full until an animation runs.
     */
    private float mPercentage = 1f;
    private float mRotate;

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(4f);
        // The defaults above apply unless the attributes override them. The path is parsed after
        // the paint is set up.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PathView);
            String pathData = a.getString(R.styleable.PathView_cpt_pathData);
            mPaint.setColor(a.getColor(R.styleable.PathView_cpt_pathColor, Color.WHITE));
            mPaint.setStrokeWidth(a.getDimension(R.styleable.PathView_cpt_pathWidth, 4f));
            a.recycle();
            if (pathData != null) {
                setPathData(pathData);
            }
        }
    }

    public void setPathData(String pathData) {
        Path path = PathParser.createPathFromPathData(pathData);
        // A null parse result becomes an empty path, so onDraw always has a path to measure.
        mSourcePath = path == null ? new Path() : path;
        requestLayout();
        invalidate();
    }

    /** Rotates the drawn path (degrees) about the view centre. */
    public void setRotate(float degrees) {
        mRotate = degrees;
        invalidate();
    }

    /** The part of the path drawn, 0 to 1. */
    public void setPercentage(float percentage) {
        // Clamped: 1.3 draws the whole path and -0.2 draws nothing.
        mPercentage = Math.max(0f, Math.min(1f, percentage));
        invalidate();
    }

    public float getPercentage() {
        return mPercentage;
    }

    public AnimatorBuilder getPathAnimator() {
        return new AnimatorBuilder(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The content box excludes padding. Drawing stops when either side is empty.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        // CENTER scales uniformly by the smaller ratio and centres the result. In a 100 by 60 box
        // the scale is 2.5, so the path is 60 by 60 and shifted 20 to the right.
        matrix.setRectToRect(new RectF(0, 0, VIEWPORT, VIEWPORT), new RectF(0, 0, w, h), android.graphics.Matrix.ScaleToFit.CENTER);
        mSourcePath.transform(matrix, mScaledPath);
        mDrawnPath.reset();
        // The do-while visits every contour, trimming each to the same fraction of its own length.
        // The true argument starts each piece with a move, so the pieces are not joined.
        PathMeasure measure = new PathMeasure(mScaledPath, false);
        do {
            measure.getSegment(0, measure.getLength() * mPercentage, mDrawnPath, true);
        } while (measure.nextContour());
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        // The rotation pivots on the content centre, after the padding translate.
        canvas.rotate(mRotate, w / 2f, h / 2f);
        canvas.drawPath(mDrawnPath, mPaint);
        canvas.restore();
    }

    /**
     * Draws the path from nothing to whole: delay, duration and interpolator, then start.
     */
    public static class AnimatorBuilder {
        private final PathView pathView;
        private int delay;
        /**
         * Default length in milliseconds. The delay defaults to 0.
         */
        private int duration = 350;
        private Interpolator interpolator;
        private Animator.AnimatorListener listener;

        AnimatorBuilder(PathView pathView) {
            this.pathView = pathView;
        }

        public AnimatorBuilder delay(int delay) {
            this.delay = delay;
            return this;
        }

        public AnimatorBuilder duration(int duration) {
            this.duration = duration;
            return this;
        }

        public AnimatorBuilder interpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        public AnimatorBuilder listener(Animator.AnimatorListener listener) {
            this.listener = listener;
            return this;
        }

        public void start() {
            // Setting 0 first hides the path during the start delay instead of showing it whole.
            pathView.setPercentage(0f);
            // "percentage" resolves to setPercentage and getPercentage by name, so renaming them
            // breaks the animation.
            ObjectAnimator animator = ObjectAnimator.ofFloat(pathView, "percentage", 0f, 1f);
            animator.setStartDelay(delay);
            animator.setDuration(duration);
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
            if (listener != null) {
                animator.addListener(listener);
            }
            animator.start();
        }
    }
}
