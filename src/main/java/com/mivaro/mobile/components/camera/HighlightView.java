/*
 * Keeps one crop rectangle in image coordinates and maps it through a matrix to a rectangle in
 * view coordinates for drawing and hit testing. The caller first calls setup. It then asks getHit
 * which part a touch grabs and calls moveBy or growBy with deltas in image coordinates. Each
 * change recomputes the view rectangle and invalidates the host view. getCropRect returns the
 * result in image pixels.
 */
package com.mivaro.mobile.components.camera;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 裁剪框：在图片上画出裁剪区域（区域外变暗、边框、四边中点的拖动手柄），
 * 并能按手柄移动或缩放裁剪区域（限制在图片范围内）。手柄图由子类给出。
 */
public abstract class HighlightView {

    /**
     * Bit flags that getHit ORs together. GROW_NONE is 1, not 0, so a corner touch gives GROW_NONE
     * plus two edge bits. MOVE replaces the value instead of being ORed in.
     */
    public static final int GROW_NONE = 1;
    public static final int GROW_LEFT_EDGE = (1 << 1);
    public static final int GROW_RIGHT_EDGE = (1 << 2);
    public static final int GROW_TOP_EDGE = (1 << 3);
    public static final int GROW_BOTTOM_EDGE = (1 << 4);
    public static final int MOVE = (1 << 5);

    /**
     * Touch tolerance in view pixels around each edge of the drawn rectangle.
     */
    private static final float HYSTERESIS = 20f;

    /**
     * The host view, used for resources, its drawing bounds and invalidate.
     */
    private final View mContext;
    private final Paint mFocusPaint = new Paint();
    private final Paint mNoFocusPaint = new Paint();
    private final Paint mOutlinePaint = new Paint();
    private Drawable mResizeDrawable;
    private RectF mImageRect;
    /**
     * The crop and image rectangles are in image coordinates. mDrawRect is the crop mapped through
     * mMatrix into view coordinates and rounded.
     */
    private RectF mCropRect;
    private Matrix mMatrix;
    private Rect mDrawRect;
    private boolean mHidden;

    public HighlightView(View ctx) {
        mContext = ctx;
    }

    /** The resize handle drawable's resource id. */
    public abstract int getResizeDrawableResId();

    /**
     * Must run before draw, getHit, moveBy or growBy. The matrix and image rect are copied, but
     * cropRect is kept as given, so moveBy and growBy change the caller's RectF.
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect) {
        mMatrix = new Matrix(m);
        mCropRect = cropRect;
        mImageRect = new RectF(imageRect);
        mDrawRect = computeLayout();
        mFocusPaint.setARGB(125, 50, 50, 50);
        mNoFocusPaint.setARGB(125, 50, 50, 50);
        mOutlinePaint.setStrokeWidth(3f);
        mOutlinePaint.setStyle(Paint.Style.STROKE);
        mOutlinePaint.setAntiAlias(true);
        mOutlinePaint.setColor(Color.WHITE);
        mResizeDrawable = mContext.getResources().getDrawable(getResizeDrawableResId());
    }

    public void setHidden(boolean hidden) {
        mHidden = hidden;
    }

    public void draw(Canvas canvas) {
        if (mHidden || mDrawRect == null) {
            return;
        }
        canvas.save();
        Path path = new Path();
        Rect viewDrawingRect = new Rect();
        mContext.getDrawingRect(viewDrawingRect);
        path.addRect(new RectF(mDrawRect), Path.Direction.CW);
        // The DIFFERENCE clip leaves only the area outside the crop, so the full-view fill that
        // follows dims everything except the crop.
        canvas.clipPath(path, Region.Op.DIFFERENCE);
        canvas.drawRect(viewDrawingRect, mFocusPaint);
        canvas.restore();
        // The outline is drawn after restore, so the clip no longer applies and the whole border
        // shows.
        canvas.drawPath(path, mOutlinePaint);
        if (mResizeDrawable != null) {
            // Half sizes centre each handle on the midpoint of an edge.
            int w = mResizeDrawable.getIntrinsicWidth() / 2;
            int h = mResizeDrawable.getIntrinsicHeight() / 2;
            int xMiddle = mDrawRect.left + (mDrawRect.width() / 2);
            int yMiddle = mDrawRect.top + (mDrawRect.height() / 2);
            drawHandle(canvas, mDrawRect.left, yMiddle, w, h);
            drawHandle(canvas, mDrawRect.right, yMiddle, w, h);
            drawHandle(canvas, xMiddle, mDrawRect.top, w, h);
            drawHandle(canvas, xMiddle, mDrawRect.bottom, w, h);
        }
    }

    private void drawHandle(Canvas canvas, int x, int y, int halfWidth, int halfHeight) {
        mResizeDrawable.setBounds(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
        mResizeDrawable.draw(canvas);
    }

    /** Which edges (or MOVE) a touch at (x, y) in view coordinates grabs. */
    public int getHit(float x, float y) {
        // Recomputed from the current crop and matrix, not taken from mDrawRect.
        Rect r = computeLayout();
        int retval = GROW_NONE;
        // For a rectangle with left 100, right 300, top 100 and bottom 200, a touch at (110, 150)
        // is within 20 of the left edge and inside the vertical band, so the result is GROW_NONE |
        // GROW_LEFT_EDGE = 3.
        boolean verticalCheck = (y >= r.top - HYSTERESIS) && (y < r.bottom + HYSTERESIS);
        boolean horizCheck = (x >= r.left - HYSTERESIS) && (x < r.right + HYSTERESIS);
        if ((Math.abs(r.left - x) < HYSTERESIS) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < HYSTERESIS) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < HYSTERESIS) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < HYSTERESIS) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        // A touch at (200, 150) hits no edge but lies inside, so the result becomes MOVE (32). A
        // touch outside every band stays GROW_NONE.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /** Moves the crop area by (dx, dy) in image coordinates, kept inside the image. */
    public void moveBy(float dx, float dy) {
        mCropRect.offset(dx, dy);
        // Pushes the crop back right or down when it passes the image's left or top. With image
        // left 0, crop left 10 and dx -30, the left becomes -20 and this offsets by +20 back to 0.
        mCropRect.offset(Math.max(0, mImageRect.left - mCropRect.left), Math.max(0, mImageRect.top - mCropRect.top));
        // Pulls the crop back left or up when it passes the right or bottom of the image.
        mCropRect.offset(Math.min(0, mImageRect.right - mCropRect.right), Math.min(0, mImageRect.bottom - mCropRect.bottom));
        mDrawRect = computeLayout();
        mContext.invalidate();
    }

    /** Grows the crop area by dx and dy on each side, kept inside the image. */
    public void growBy(float dx, float dy) {
        RectF r = new RectF(mCropRect);
        // A negative inset grows each side: dx = 10 turns a 100-wide crop into 120.
        r.inset(-dx, -dy);
        // The change is refused entirely, with no invalidate, when it would leave either side
        // under 25. For example, dx = -40 on a 100-wide crop gives 20.
        if (r.width() < 25f || r.height() < 25f) {
            return;
        }
        // Trims the grown rectangle to the image instead of shifting it.
        r.intersect(mImageRect);
        mCropRect.set(r);
        mDrawRect = computeLayout();
        mContext.invalidate();
    }

    public Rect getCropRect() {
        // The casts truncate toward zero, so 10.9 becomes 10.
        return new Rect((int) mCropRect.left, (int) mCropRect.top, (int) mCropRect.right, (int) mCropRect.bottom);
    }

    private Rect computeLayout() {
        RectF r = new RectF(mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.bottom);
        // Maps from image space to view space; the rounded result is what draw and getHit use.
        mMatrix.mapRect(r);
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }
}
