/*
 * Adds a border pass to ShapeDrawable after the normal fill. The superclass draws the fill from
 * the shape and paint. A separate stroke paint holds the border width and colour, and it is passed
 * with the drawable's bounds to the HomeRoundRectShape's drawBorder.
 */
package com.mivaro.mobile.components.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class HomeRoundShapeDrawable extends ShapeDrawable {

    private Paint mBorderPaint;

    private HomeRoundRectShape mRoundRectShape;

    public HomeRoundShapeDrawable() {
        init();
    }

    public HomeRoundShapeDrawable(Shape s) {
        super(s);
        init();
    }

    /**
     * Starts as a transparent anti-aliased stroke of width 0, so the border pass does not run
     * until a positive width is set.
     */
    private void init() {
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(0);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderWith(float borderWidth) {
        mBorderPaint.setStrokeWidth(borderWidth);
    }

    public void setBorderColor(String color) {
        setBorderColor(Color.parseColor(color));
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    public void setRoundRectShape(HomeRoundRectShape shape) {
        mRoundRectShape = shape;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The border pass needs both a positive stroke width and a shape set through
        // setRoundRectShape; the shape given to the constructor is not used for it.
        if (mBorderPaint.getStrokeWidth() > 0 && mRoundRectShape != null) {
            mRoundRectShape.drawBorder(canvas, mBorderPaint, getBounds());
        }
    }
}
