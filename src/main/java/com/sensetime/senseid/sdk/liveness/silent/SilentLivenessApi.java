/*
 * Keeps one OnlineSilentLivenessService across calls. init creates and starts it on first use and
 * then passes it the caller's paths, keys and listener. inputData and setFaceDistanceRate forward
 * to it, and cancel stops and drops it. Every method locks the class, so a frame is never passed
 * to a service that is being cancelled.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;

/**
 * Entry of the silent-liveness library: runs the in-tree OnlineSilentLivenessService (on its own
 * task thread) with the caller's license, model and listener, and feeds it camera frames.
 */
public final class SilentLivenessApi {
    private static OnlineSilentLivenessService service;

    public static synchronized void init(Context context, String apiKey, String apiSecret, String licensePath,
                                         String modelPath, OnLivenessListener listener) {
        if (service == null) {
            service = new OnlineSilentLivenessService();
            service.start();
        }
        // Runs on every call, so a later init reconfigures the same running service, with a new
        // listener too.
        service.init(context, modelPath, licensePath, apiKey, apiSecret, listener);
    }

    public static synchronized void inputData(byte[] data, PixelFormat format, Size frameSize, Rect shapeRect,
                                              boolean isFront, int orientation) {
        if (service != null && data != null) {
            service.inputData(data, format, frameSize, shapeRect, isFront, orientation);
        }
    }

    public static synchronized void setFaceDistanceRate(float min, float max) {
        if (service != null) {
            service.setFaceDistanceRate(min, max);
        }
    }

    public static synchronized void cancel() {
        if (service != null) {
            service.cancel();
            // Nulled so the next init creates and starts a fresh service; frames and rates sent in
            // between are dropped.
            service = null;
        }
    }
}
