/*
 * Displays a bitmap clipped to a rounded rectangle, with a choice of which corners are rounded and
 * an optional border. Each way of setting an image (resource, drawable, bitmap) gets a Bitmap and
 * wraps it in a shader, which is kept in mBitmapShader along with the bitmap's pixel size. Once
 * the view has a non-zero size, setRoundDrawable stretches the shader to the view and installs a
 * HomeRoundShapeDrawable built on a HomeRoundRectShape. onSizeChanged rebuilds that drawable for
 * each new size, so the radius, corner and border setters take effect only on the next image set
 * or size change. Images that are not bitmaps are shown unrounded.
 */
package com.mivaro.mobile.components.view;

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
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * ImageView that draws its image with rounded corners
 */
public class HomeRoundImageView extends ImageView {

    /** 圆角控制 */
    public static final int CORNER_TOP_LEFT = 1;
    public static final int CORNER_TOP_RIGHT = 1 << 1;
    public static final int CORNER_BOTTOM_LEFT = 1 << 2;
    public static final int CORNER_BOTTOM_RIGHT = 1 << 3;
    /**
     * CORNER_ALL is 15, all four bits set; HomeRoundRectShape squares off every corner whose bit
     * is missing from the chosen mask.
     */
    public static final int CORNER_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT | CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;
    public static final int CORNER_TOP_ALL = CORNER_TOP_LEFT | CORNER_TOP_RIGHT;
    public static final int CORNER_BOTTOM_ALL = CORNER_BOTTOM_LEFT | CORNER_BOTTOM_RIGHT;
    public static final int CORNER_LEFT_ALL = CORNER_TOP_LEFT | CORNER_BOTTOM_LEFT;
    public static final int CORNER_RIGHT_ALL = CORNER_TOP_RIGHT | CORNER_BOTTOM_RIGHT;

    /**
     * Shader over the current bitmap; null means no rounded image is active, and
     * setRoundDrawable(int, int) then does nothing.
     */
    private BitmapShader mBitmapShader;
    /**
     * Pixel size of the last bitmap, used both for the shader scale and to replace WRAP_CONTENT
     * dimensions.
     */
    private Point mBitmapSize;

    /** 边框设置 */
    private float mBorderSize = 0;
    private int mBorderColor = 0;

    /** 圆角半径 */
    private float mRoundRadiusX = 0;
    private float mRoundRadiusY = 0;

    /** 圆角位置 */
    private int mCornerType = CORNER_ALL;

    public HomeRoundImageView(Context context) {
        super(context);
    }

    public HomeRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stored here; the value reaches the screen when the next drawable is built, as with the
     * other setters below.
     */
    public void setBorderWith(float borderWidth) {
        mBorderSize = borderWidth;
    }

    public void setBorderColor(String color) {
        setBorderColor(Color.parseColor(color));
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setRoundRadius(float r) {
        mRoundRadiusX = r;
        mRoundRadiusY = r;
    }

    public void setRoundRadius(float rx, float ry) {
        mRoundRadiusX = rx;
        mRoundRadiusY = ry;
    }

    /**
     * Takes a mask of the CORNER_ flags; only the low four bits affect drawing.
     */
    public void setRoundType(int type) {
        mCornerType = type;
    }

    @Override
    public void setImageResource(int resId) {
        try {
            // Decodes the resource here so that the bitmap can be rounded. If decoding returns
            // null, the shader is cleared and the stock ImageView path shows the resource
            // unrounded; if decoding throws, the stock path is also used.
            Bitmap bitmap = BitmapFactory.decodeResource(
                    getResources(), resId);
            if (bitmap == null) {
                mBitmapShader = null;
                super.setImageResource(resId);
                return;
            }
            toRoundDrawable(bitmap);
        } catch (Exception ignored) {
            super.setImageResource(resId);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only BitmapDrawables are rounded. The view's own HomeRoundShapeDrawable also arrives
        // here from setRoundDrawable, so the shader is kept in that case. Any other drawable,
        // including null, clears the shader so that later size changes do not replace it.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            if (!(drawable instanceof HomeRoundShapeDrawable)) {
                mBitmapShader = null;
            }
            super.setImageDrawable(drawable);
            return;
        }
        toRoundDrawable(((BitmapDrawable) drawable).getBitmap());
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        toRoundDrawable(bm);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds the rounded drawable at the new size, because both the shader scale and the
        // radius clamp depend on the size.
        setRoundDrawable(w, h);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The params are adjusted before the superclass stores them.
        handleWrapContent(params);
        super.setLayoutParams(params);
    }

    private void handleWrapContent(ViewGroup.LayoutParams params) {
        if (params == null) {
            return;
        }
        final int wrapLength = ViewGroup.LayoutParams.WRAP_CONTENT;
        // When both dimensions are WRAP_CONTENT and a bitmap is known, the params object is
        // rewritten in place to the bitmap's pixel size, e.g. a 120x80 bitmap gives 120x80. A
        // single WRAP_CONTENT dimension is left as it is.
        if (params.width == wrapLength && params.height == wrapLength) {
            if (mBitmapSize != null) {
                params.width = mBitmapSize.x;
                params.height = mBitmapSize.y;
            }
        }
    }

    private void toRoundDrawable(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            mBitmapShader = new BitmapShader(
                    bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
            // Before the first layout the width and height are 0, so only the layout params are
            // sized now and onSizeChanged builds the drawable later.
            if (getWidth() != 0 && getHeight() != 0) {
                setRoundDrawable(getWidth(), getHeight());
            } else {
                handleWrapContent(getLayoutParams());
            }
        } else {
            // A null or recycled bitmap clears the image and, through setImageDrawable, the shader
            // as well.
            setImageDrawable(null);
        }
    }

    /**
     * Builds the drawable for an explicit size instead of the view's own size; a null or recycled
     * bitmap leaves everything unchanged.
     */
    public void setRoundDrawable(Bitmap bitmap, int width, int heigh) {
        if (bitmap != null && !bitmap.isRecycled()) {
            mBitmapShader = new BitmapShader(
                    bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            mBitmapSize = new Point(bitmap.getWidth(), bitmap.getHeight());
            setRoundDrawable(width, heigh);
        }
    }

    private void setRoundDrawable(int width, int height) {
        if (mBitmapShader == null) {
            return;
        }
        Matrix matrix = new Matrix();
        // Stretches the bitmap to fill the view on each axis separately: a 200x100 bitmap in a
        // 100x100 view scales by 0.5 horizontally and 1.0 vertically, so the aspect ratio is not
        // kept.
        matrix.preScale(width / (float) mBitmapSize.x, height / (float) mBitmapSize.y);
        mBitmapShader.setLocalMatrix(matrix);
        // Radii are clamped to half the view size: a width of 101 gives halfWidth 50, so an x
        // radius of 80 becomes 50. The clamped value is written back to the field and stays for
        // later sizes.
        int halfWidth = width >> 1;
        if (mRoundRadiusX > halfWidth) {
            mRoundRadiusX = halfWidth;
        } else if (mRoundRadiusX < 0) {
            mRoundRadiusX = 0;
        }
        int halfHeight = height >> 1;
        if (mRoundRadiusY > halfHeight) {
            mRoundRadiusY = halfHeight;
        } else if (mRoundRadiusY < 0) {
            mRoundRadiusY = 0;
        }
        HomeRoundRectShape roundRectShape = new HomeRoundRectShape(mRoundRadiusX, mRoundRadiusY);
        roundRectShape.setRoundType(mCornerType);
        HomeRoundShapeDrawable shapeDrawable = new HomeRoundShapeDrawable(roundRectShape);
        // The shape fills with the paint's shader, which is what makes the bitmap appear inside
        // the rounded outline.
        shapeDrawable.getPaint().setShader(mBitmapShader);
        shapeDrawable.setBorderWith(mBorderSize);
        shapeDrawable.setBorderColor(mBorderColor);
        shapeDrawable.setRoundRectShape(roundRectShape);
        // The intrinsic size is set to the view size, matching the area the shader was scaled to.
        shapeDrawable.setIntrinsicWidth(width);
        shapeDrawable.setIntrinsicHeight(height);
        // Goes through the overridden setImageDrawable, which keeps the shader because this is a
        // HomeRoundShapeDrawable.
        setImageDrawable(shapeDrawable);
    }
}
