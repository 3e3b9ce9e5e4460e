package com.sensetime.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

/**
 * The camera preview surface; converts a rectangle on screen into preview-picture coordinates.
 */
public class STLiveCameraPreviewView extends SurfaceView {

    private STLiveSenseCamera camera;

    public STLiveCameraPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(STLiveSenseCamera camera) {
        this.camera = camera;
    }

    /**
     * Scales the rectangle by picture size over view size (the picture is rotated, so its height
     * runs along the view's width).
     */
    public Rect convertViewRectToPicture(Rect viewRect) {
        if (camera == null || getWidth() == 0 || getHeight() == 0) {
            return new Rect(viewRect);
        }
        Size size = camera.getPreviewSize();
        float scaleX = (float) size.getHeight() / getWidth();
        float scaleY = (float) size.getWidth() / getHeight();
        return new Rect(Math.round(viewRect.left * scaleX), Math.round(viewRect.top * scaleY),
                Math.round(viewRect.right * scaleX), Math.round(viewRect.bottom * scaleY));
    }
}
