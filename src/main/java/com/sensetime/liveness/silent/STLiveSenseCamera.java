/*
 * Owns at most one Camera at a time. start opens the first front-facing camera, or the default
 * one, asks for a 640x480 preview, records the size in effect and streams frames to the callback.
 * stop detaches the callback and releases the camera. previewSize keeps its last value after stop.
 */
package com.sensetime.liveness.silent;

import android.hardware.Camera;

import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

/**
 * The front camera for the liveness screen: opened on start, frames to the given callback,
 * released on stop.
 */
public class STLiveSenseCamera {

    private static final int DEFAULT_WIDTH = 640;
    private static final int DEFAULT_HEIGHT = 480;

    private Camera camera;
    private int cameraId = -1;
    private Size previewSize = new Size(DEFAULT_WIDTH, DEFAULT_HEIGHT);

    public void start(Camera.PreviewCallback callback) {
        // A second start, such as one from a repeated onResume, keeps the camera already running.
        if (camera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
            // With no front camera, cameraId stays -1 and the no-argument open is used.
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
            if (camera == null) {
                return;
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
            camera.setParameters(parameters);
            // The size in effect is read back from the camera and becomes what getPreviewSize
            // reports.
            Camera.Size size = camera.getParameters().getPreviewSize();
            if (size != null) {
                previewSize = new Size(size.width, size.height);
            }
            camera.setPreviewCallback(callback);
            camera.startPreview();
        } catch (RuntimeException e) {
            // Any runtime failure while opening or configuring releases the camera and leaves it
            // null, so a later start tries again.
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }
    }

    public void stop() {
        if (camera != null) {
            // The callback is removed before stopping and releasing, so no frame arrives for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public Size getPreviewSize() {
        return previewSize;
    }

    /** Front cameras are mounted at 270 degrees on portrait phones. */
    public int getRotationDegrees() {
        // cameraId is -1 when start never ran or found no front camera.
        if (cameraId < 0) {
            return 270;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }
}
