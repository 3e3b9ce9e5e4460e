// Stand-in for the SenseID silent-liveness SDK (a face-detection device with an online check
// service, not served): only the members the liveness screens and its library classes call.
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;

import java.util.List;

/** Hands the library's callbacks to the app's listener on the main thread. */
class OnLivenessListenerWarp implements OnLivenessListener {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile OnLivenessListener listener;

    void setListener(OnLivenessListener listener) {
        this.listener = listener;
    }

    private void post(final Runnable runnable) {
        main.post(runnable);
    }

    @Override
    public void onInitialized() {
        post(new Runnable() {
            @Override
            public void run() {
                OnLivenessListener target = listener;
                if (target != null) target.onInitialized();
            }
        });
    }

    @Override
    public void onOnlineCheckBegin() {
        post(new Runnable() {
            @Override
            public void run() {
                OnLivenessListener target = listener;
                if (target != null) target.onOnlineCheckBegin();
            }
        });
    }

    @Override
    public void onStatusUpdate(final int status, final FaceOcclusion occlusion, final int remindCode) {
        post(new Runnable() {
            @Override
            public void run() {
                OnLivenessListener target = listener;
                if (target != null) target.onStatusUpdate(status, occlusion, remindCode);
            }
        });
    }

    @Override
    public void onError(final ResultCode resultCode, final String description) {
        post(new Runnable() {
            @Override
            public void run() {
                OnLivenessListener target = listener;
                if (target != null) target.onError(resultCode, description);
            }
        });
    }

    @Override
    public void onDetectOver(final ResultCode resultCode, final String description, final List imageData,
                             final Rect faceBound, final String requestId) {
        post(new Runnable() {
            @Override
            public void run() {
                OnLivenessListener target = listener;
                if (target != null) target.onDetectOver(resultCode, description, imageData, faceBound, requestId);
            }
        });
    }
}
