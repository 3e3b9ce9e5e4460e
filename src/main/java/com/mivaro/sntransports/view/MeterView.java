package com.mivaro.sntransports.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A score meter: a 270° arc from 0 to 100 whose lit part follows the current value. The arc paint
 * is open to the caller (for a gradient shader); each value set, or each animation step towards it,
 * is reported to the ValueSetListener.
 */
public class MeterView extends View {

    public interface ValueSetListener {
        void onValueSet(float value);
    }

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final float MAX_VALUE = 100f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float currentValue;
    private ValueSetListener valueSetListener;
    private ValueAnimator animator;

    public MeterView(Context context) {
        this(context, null);
    }

    public MeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#00CC74"));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.parseColor("#E5E5E5"));
        setArcWidth(24);
    }

    public Paint getArcPaint() {
        return arcPaint;
    }

    public void setArcWidth(float width) {
        arcPaint.setStrokeWidth(width);
        trackPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setValueSetListener(ValueSetListener listener) {
        valueSetListener = listener;
    }

    public float getCurrentValue() {
        return currentValue;
    }

    /**
     * Sets the value, kept within 0..100. With animate the meter moves there step by step, and the
     * listener hears every step and last the value itself.
     */
    public void setCurrentValue(float value, boolean animate) {
        final float target = Math.max(0f, Math.min(MAX_VALUE, value));
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            applyValue(target);
            return;
        }
        animator = ValueAnimator.ofFloat(currentValue, target);
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyValue((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    private void applyValue(float value) {
        currentValue = value;
        if (valueSetListener != null) {
            valueSetListener.onValueSet(value);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = arcPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        arcBounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * currentValue / MAX_VALUE, false, arcPaint);
    }
}
