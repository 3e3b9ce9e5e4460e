/* Stand-in for CameraView 1.x (com.otaliastudios.cameraview, not served): the flash modes the app sets. */
package com.otaliastudios.cameraview;

public enum Flash {
    OFF, ON, AUTO, TORCH
}
