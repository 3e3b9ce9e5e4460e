/*
 * Checks, before recording, whether the device has a camera and whether the app holds the audio
 * recording permission.
 */
package com.mivaro.mobile.yunxin.common.utils.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

/** Checks before recording video or voice. */
public class CameraHelper {

    private CameraHelper() {
    }

    public static boolean checkCameraHardware(Activity activity) {
        return activity != null && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean checkVoicePermission(Activity activity) {
        // A null activity counts as no permission, like no camera above.
        return activity != null && activity.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
    }
}
