// Stand-in for the SenseID silent-liveness SDK (a face-detection device with an online check
// service, not served): only the members the liveness screens and its library classes call.
// The detector is a device: it needs its license and model files; with no face tracker behind
// it, a black frame shows no face (status 1) and the first other frame is taken as the face (the
// detection area as its bounds) and handed back as the result, through the library's online check.
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;

import com.sensetime.senseid.sdk.liveness.silent.common.network.AbstractLivenessUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.silent.common.type.AbstractContentType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.type.Size;
import com.sensetime.senseid.sdk.liveness.silent.common.util.JsonparseUtil;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;

import java.io.File;

abstract class AbstractSilentLivenessLibrary {
    protected String mApiKey;
    protected String mApiSecret;
    protected long mDetectTimeout;
    private boolean initialized;
    private long initializedAt;
    private DetectResult lastResult = new DetectResult();

    protected ResultCode init(Context context, String modelPath, String config, String licensePath) {
        if (licensePath == null || !new File(licensePath).isFile()) {
            return ResultCode.STID_E_LICENSE_FILE_NOT_FOUND;
        }
        if (modelPath == null || !new File(modelPath).isFile()) {
            return ResultCode.STID_E_MODEL_FILE_NOT_FOUND;
        }
        initialized = true;
        initializedAt = System.currentTimeMillis();
        lastResult = new DetectResult();
        return ResultCode.OK;
    }

    void inputData(byte[] data, PixelFormat format, Size frameSize, Rect shapeRect, boolean isFront, int orientation) {
        if (!initialized) {
            notifyError(ResultCode.STID_E_CALL_API_IN_WRONG_STATE);
            return;
        }
        if (lastResult.passed) {
            return; // one result per check
        }
        if (isBlack(data)) {
            onStatusUpdate(1, new FaceOcclusion(0, 0, 0, 0), 0);
            return;
        }
        Rect face = shapeRect == null ? new Rect() : new Rect(shapeRect);
        lastResult.images.add(data.clone());
        lastResult.passed = true;
        lastResult.left = face.left;
        lastResult.top = face.top;
        lastResult.right = face.right;
        lastResult.bottom = face.bottom;
        processDetectResult(lastResult, System.currentTimeMillis() - initializedAt, face);
    }

    private static boolean isBlack(byte[] frame) {
        for (byte b : frame) {
            if (b != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only checks the range (above zero, max above min, at most 1) and keeps nothing, unlike the
     * SDK, which sets its detector's face distance with these values.
     */
    protected boolean setFaceDistanceRate(float min, float max) {
        return min > 0 && max > min && max <= 1;
    }

    /**
     * The flag is ignored in this stub; the SDK turns its brow-occlusion check on or off with it.
     */
    void setBrowOcclusion(boolean checking) {
    }

    /**
     * Both values are ignored here; the SDK waits for them before it passes a face.
     */
    void setPassDurationAndFrames(int duration, int frames) {
    }

    protected Object getHttpUtils() {
        return new AbstractLivenessUtils();
    }

    /**
     * A fixed value in this stub, where the SDK reports the device's actual connection type.
     */
    protected String getNetworkType() {
        return "WIFI";
    }

    protected void onAntiHack(String id, HttpResult result) {
        if (result == null || result.getResultCode() != ResultCode.OK) {
            notifyError(result == null ? ResultCode.STID_E_SERVER_ACCESS : result.getResultCode());
            return;
        }
        String score = JsonparseUtil.optString(result.getResultData(), "score");
        onAntiHack(id, score == null ? 0 : Double.parseDouble(score), lastResult, null);
    }

    protected abstract void onAntiHack(String id, double score, AbstractContentType contentType, String faceRect);

    protected void release() {
        initialized = false;
        releaseReferences();
    }

    protected abstract void cancel();

    protected abstract void notifyError(ResultCode resultCode);

    protected abstract void notifyNetworkBegin();

    protected abstract void onNetworkFinished(HttpResult result, AbstractContentType contentType);

    protected abstract void onStatusUpdate(int status, FaceOcclusion occlusion, int progress);

    protected abstract void processDetectResult(DetectResult detectResult, long delay, Rect faceRect);

    protected abstract void releaseReferences();

    protected abstract void setDetectTimeout(long timeout);
}
