/*
 * Fills its bounds as a rounded rectangle with radii rx and ry, then paints square patches over
 * the corners that are not in the corner mask, so only the chosen corners stay round.
 */
package com.mivaro.mobile.components.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.shapes.RectShape;

public class HomeRoundRectShape extends RectShape {

    /** x 方向圆角半径 */
    private float rx = 0;

    /** y 方向圆角半径 */
    private float ry = 0;

    /** 圆角位置 */
    private int mCornerType = HomeRoundImageView.CORNER_ALL;

    public HomeRoundRectShape(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public void setRoundType(int cornerType) {
        mCornerType = cornerType;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Copies the shape's current bounds so the rounded rectangle covers the whole area the
        // drawable gives it.
        RectF r = new RectF(rect());
        canvas.drawRoundRect(r, rx, ry, paint);

        //修改非圆角区域
        int notRoundedCorners = HomeRoundImageView.CORNER_ALL ^ mCornerType;
        if ((notRoundedCorners & HomeRoundImageView.CORNER_TOP_LEFT) != 0) {
            canvas.drawRect(0, 0, rx, ry, paint);
        }
        if ((notRoundedCorners & HomeRoundImageView.CORNER_TOP_RIGHT) != 0) {
            canvas.drawRect(r.right - rx, 0, r.right, ry, paint);
        }
        if ((notRoundedCorners & HomeRoundImageView.CORNER_BOTTOM_LEFT) != 0) {
            canvas.drawRect(0, r.bottom - ry, rx, r.bottom, paint);
        }
        if ((notRoundedCorners & HomeRoundImageView.CORNER_BOTTOM_RIGHT) != 0) {
            canvas.drawRect(r.right - rx, r.bottom - ry, r.right, r.bottom, paint);
        }
    }

    protected void drawBorder(Canvas canvas, Paint paint, Rect bounds) {
    }
}
