/*
 * A ShapeDrawable that, after drawing its shape, strokes a circle over it with a separate border
 * paint. The border starts at width 0 and transparent, so nothing extra is drawn until a positive
 * width is set.
 */
package com.mivaro.mobile.commonview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class StrokeShapeDrawable extends ShapeDrawable {
    private Paint mBorderPaint;

    public StrokeShapeDrawable() {
        super();
        init();
    }

    public StrokeShapeDrawable(Shape s) {
        super(s);
        init();
    }

    private void init() {
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(0);
        mBorderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderWith(float width) {
        mBorderPaint.setStrokeWidth(width);
    }

    public void setBorderColor(String color) {
        setBorderColor(Color.parseColor(color));
    }

    public void setBorderColor(int color) {
        mBorderPaint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (mBorderPaint.getStrokeWidth() > 0) {
            Rect rect = getBounds();
            // Subtracting the stroke width keeps the centered stroke inside the bounds: right 100
            // and stroke 4 give radius 48, so the stroke spans 46 to 50 from the center. The
            // center and radius use only right and bottom, so they match the bounds only when left
            // and top are 0.
            float radius = (rect.right - mBorderPaint.getStrokeWidth()) / 2.0f;
            canvas.drawCircle(rect.right / 2.0f, rect.bottom / 2.0f, radius, mBorderPaint);
        }
    }
}
