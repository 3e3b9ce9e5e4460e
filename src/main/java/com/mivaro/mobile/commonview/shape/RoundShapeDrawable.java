/*
 * A ShapeDrawable that, after its normal fill, strokes a border along the outline of a
 * RoundRectShape. A border appears only after a positive width is set and setRoundRectShape has
 * been given the shape. RoundImageView passes the same shape it used in the constructor.
 */
package com.mivaro.mobile.commonview.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Drawable类，可以添加边框。
 */
public class RoundShapeDrawable extends ShapeDrawable {
    public RoundShapeDrawable() {
        super();
        init();
    }


    public RoundShapeDrawable(Shape s) {
        super(s);
        init();
    }

    private Paint mBorderPaint;

    private void init() {
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        //设边框默认为不显示的样式
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A width of 0 would be a hairline in Paint, but draw skips the border while the width is
        // 0.
        mBorderPaint.setStrokeWidth(0);
        mBorderPaint.setColor(0);
    }


    public void setBorderWith(float w) {
        mBorderPaint.setStrokeWidth(w);
    }

    public void setBorderColor(String color) {
        setBorderColor(Color.parseColor(color));
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }


    private RoundRectShape mRoundRectShape;

    public void setRoundRectShape(RoundRectShape shape) {
        mRoundRectShape = shape;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        //边框宽度大于0且设置了圆角形状时，按该形状绘制边框
        if (0 < mBorderPaint.getStrokeWidth() && mRoundRectShape != null) {
            mRoundRectShape.drawBorder(canvas, mBorderPaint, getBounds());
        }
    }
}
