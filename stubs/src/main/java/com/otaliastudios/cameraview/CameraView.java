/*
 * Stand-in for CameraView 1.x (com.otaliastudios.cameraview, not served). A camera is a device: this
 * view opens no camera. start() reports an opened camera; a capture hands the listeners a JPEG,
 * read from the file named by the system property "camera.picture" when set (a run or a test
 * supplies the photo), else a plain grey picture of the view's size.
 */
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Flash flash = Flash.OFF;
    private SizeSelector pictureSize;
    private boolean started;

    public CameraView(Context context) { this(context, null); }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void addCameraListener(CameraListener listener) { if (listener != null) listeners.add(listener); }
    public void removeCameraListener(CameraListener listener) { listeners.remove(listener); }
    public void setFlash(Flash flash) { this.flash = flash; }
    public Flash getFlash() { return flash; }
    public void setPictureSize(SizeSelector selector) { pictureSize = selector; }
    public boolean isStarted() { return started; }

    /**
     * Opens no device: unlike CameraView, which opens the camera, this only posts onCameraOpened,
     * with options that list every Flash value as supported.
     */
    public void start() {
        if (started) return;
        started = true;
        handler.post(new Runnable() {
            @Override public void run() {
                if (!started) return;
                for (CameraListener listener : new ArrayList<>(listeners)) listener.onCameraOpened(new CameraOptions());
            }
        });
    }

    public void stop() {
        if (!started) return;
        started = false;
        for (CameraListener listener : new ArrayList<>(listeners)) listener.onCameraClosed();
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    /**
     * Both captures give the same made-up JPEG, whereas CameraView takes a full picture or, for
     * captureSnapshot, a preview frame.
     */
    public void capturePicture() { deliver(); }

    public void captureSnapshot() { deliver(); }

    private void deliver() {
        final byte[] jpeg = picture();
        handler.post(new Runnable() {
            @Override public void run() {
                for (CameraListener listener : new ArrayList<>(listeners)) listener.onPictureTaken(jpeg);
            }
        });
    }

    private byte[] picture() {
        String path = System.getProperty("camera.picture");
        if (path != null) {
            try {
                return Files.readAllBytes(new File(path).toPath());
            } catch (IOException e) {
                return null;
            }
        }
        int width = Math.max(1, getWidth()), height = Math.max(1, getHeight());
        // The selector is offered only the view's own size rather than the sizes the camera
        // supports.
        if (pictureSize != null) {
            List<Size> offered = new ArrayList<>();
            offered.add(new Size(width, height));
            List<Size> chosen = pictureSize.select(offered);
            if (!chosen.isEmpty()) {
                width = chosen.get(0).getWidth();
                height = chosen.get(0).getHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
