/*
 * Shows a bitmap stretched into an oval with an optional stroke border. Resource, BitmapDrawable
 * and Bitmap inputs all go through toCircleDrawable, which keeps a clamped BitmapShader and the
 * bitmap size. setCircleDrawable turns that shader into a StrokeShapeDrawable sized to the view,
 * either right away or later from onSizeChanged once the view has a size. Other drawables pass
 * straight to ImageView and clear the stored shader state.
 */
package com.mivaro.mobile.commonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 圆圈头像有边框
 */
public class CircleImageView extends ImageView {
    private BitmapShader mBitmapShader;
    private Point mBitmapSize;

    /**
     * Border width and color are read only when setCircleDrawable builds a new drawable, so
     * changing them does not alter the drawable already shown.
     */
    private float mBorderSize = 0.0f;
    private int mBorderColor = Color.TRANSPARENT;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorderWith(float width) {
        this.mBorderSize = width;
    }

    public void setBorderColor(String color) {
        setBorderColor(Color.parseColor(color));
    }

    public void setBorderColor(int color) {
        this.mBorderColor = color;
    }

    /**
     * 设置padding
     * @param padding
     */
    @Deprecated
    public void setBorderPadding(float padding) {
        //preserve
    }


    @Override
    public void setImageResource(int resId) {
        // If decoding throws or gives no bitmap, ImageView gets the resource as is, without the circle.
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            if (bitmap == null) {
                // Clears the stored shader and size through setImageDrawable(null) before the
                // plain resource is applied.
                toCircleDrawable(null);
                super.setImageResource(resId);
                return;
            }
            toCircleDrawable(bitmap);
        } catch (Exception e) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if ((drawable == null) || !(drawable instanceof BitmapDrawable)) {
            // A StrokeShapeDrawable here is the view's own output from setCircleDrawable; keeping
            // the shader and size lets onSizeChanged rebuild it at the new size instead of losing
            // the image.
            if (!(drawable instanceof StrokeShapeDrawable)) {
                mBitmapShader = null;
                mBitmapSize = null;
            }
            super.setImageDrawable(drawable);
        } else {
            toCircleDrawable(((BitmapDrawable) drawable).getBitmap());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        toCircleDrawable(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setCircleDrawable(w, h);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        handleWrapContent(params);
        super.setLayoutParams(params);
    }

    private void handleWrapContent(ViewGroup.LayoutParams params) {
        // Applies only when both dimensions are wrap_content, and uses bitmap pixels: a 120x80
        // bitmap gives 120x80 layout params.
        if (params != null && params.width == ViewGroup.LayoutParams.WRAP_CONTENT && params.height == ViewGroup.LayoutParams.WRAP_CONTENT && mBitmapSize != null) {
            params.width = mBitmapSize.x;
            params.height = mBitmapSize.y;
        }
    }

    /**
     * call this method to circle it
     *
     * @param bitmap
     */
    private void toCircleDrawable(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            this.setImageDrawable(null);
            return;
        }

        mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());

        // Before the first layout both sizes are 0, so drawing waits for onSizeChanged and only
        // the wrap_content size is fixed here.
        if (getWidth() == 0 || getHeight() == 0) {
            handleWrapContent(getLayoutParams());
        } else {
            setCircleDrawable(getWidth(), getHeight());
        }
    }

    private void setCircleDrawable(int width, int height) {
        if (mBitmapShader == null) {
            return;
        }

        Matrix matrix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: a 200x100 bitmap in a
        // 100x100 view gets scale 0.5 on x and 1.0 on y.
        matrix.preScale((float) width / (float) mBitmapSize.x, (float) height / (float) mBitmapSize.y);

        mBitmapShader.setLocalMatrix(matrix);

        StrokeShapeDrawable newDraweable = new StrokeShapeDrawable(new OvalShape());
        newDraweable.getPaint().setShader(mBitmapShader);
        newDraweable.setBorderWith(mBorderSize);
        newDraweable.setBorderColor(mBorderColor);
        // Intrinsic size equals the view size, so the drawable fills the view without further
        // scaling.
        newDraweable.setIntrinsicWidth(width);
        newDraweable.setIntrinsicHeight(height);
        this.setImageDrawable(newDraweable);
    }
}
