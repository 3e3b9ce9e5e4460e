/* Stand-in for CameraView 1.x (com.otaliastudios.cameraview, not served): the camera callbacks the app overrides. */
package com.otaliastudios.cameraview;

public abstract class CameraListener {
    public void onCameraOpened(CameraOptions options) { }

    public void onCameraClosed() { }

    public void onPictureTaken(byte[] jpeg) { }

    public void onOrientationChanged(int orientation) { }
}
