// Stand-in for the SenseID silent-liveness SDK (a face-detection device with an online check
// service, not served): only the members the liveness screens and its library classes call.
package com.sensetime.senseid.sdk.liveness.silent;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;

import java.util.List;

public interface OnLivenessListener {
    void onInitialized();

    void onOnlineCheckBegin();

    void onStatusUpdate(int status, FaceOcclusion occlusion, int remindCode);

    void onError(ResultCode resultCode, String description);

    void onDetectOver(ResultCode resultCode, String description, List imageData, Rect faceBound, String requestId);
}
