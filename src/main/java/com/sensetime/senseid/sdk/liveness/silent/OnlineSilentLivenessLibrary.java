/*
 * Adds an online step to the base silent-liveness library. Once local detection yields a
 * DetectResult, it sends the frames to a server to get a liveness id, then sends an anti-hack
 * request built from that id, and reports each outcome to a single OnLivenessListener. init stores
 * the key pair and listener before running the base init, so later requests and callbacks can use
 * them. The listener and the HTTP helper are shared state that releaseReferences clears; after
 * that, every notify method drops its event without a callback.
 */
package com.sensetime.senseid.sdk.liveness.silent;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.silent.common.network.AbstractLivenessUtils;
import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpListener;
import com.sensetime.senseid.sdk.liveness.silent.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.silent.common.type.AbstractContentType;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.common.util.JsonparseUtil;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;

import java.util.List;

final class OnlineSilentLivenessLibrary extends AbstractSilentLivenessLibrary {
    /**
     * Replaced with getHttpUtils() on each processDetectResult call; releaseReferences cancels it
     * and sets it to null.
     */
    AbstractLivenessUtils mHttpUtils = null;
    private OnLivenessListener mLivenessListener = null;

    @Override
    protected final void cancel() {
        release();
    }

    /**
     * A null listener returns false with no callback, since there is nowhere to report. An empty
     * key or secret reports STID_E_API_KEY_INVALID. Success ends with onInitialized.
     */
    final boolean init(Context context, String apikey, String apisecret, String srvUrl, String license, OnLivenessListener listener) {
        if (listener == null) {
            return false;
        }
        if (TextUtils.isEmpty(apikey) || TextUtils.isEmpty(apisecret)) {
            listener.onError(ResultCode.STID_E_API_KEY_INVALID, null);
            return false;
        }

        // Stored before the base init, and left in place even when that init fails.
        mApiKey = apikey;
        mApiSecret = apisecret;
        mLivenessListener = listener;

        // The base init gets null as its third argument. Any code other than OK goes to the
        // listener and makes this method return false.
        ResultCode resCode = init(context, srvUrl, null, license);
        if (resCode != ResultCode.OK) {
            listener.onError(resCode, null);
            return false;
        }

        listener.onInitialized();
        return true;
    }

    protected final void notifyDetectOver(ResultCode resCode, String id, List<byte[]> images, Rect faceRect, String score) {
        if (mLivenessListener != null) {
            mLivenessListener.onDetectOver(resCode, id, images, faceRect, score);
        }
    }

    @Override
    protected final void notifyError(ResultCode resCode) {
        notifyError(resCode, null);
    }

    protected final void notifyError(ResultCode resCode, String msg) {
        if (mLivenessListener != null) {
            mLivenessListener.onError(resCode, msg);
        }
    }

    @Override
    protected final void notifyNetworkBegin() {
        if (mLivenessListener != null) {
            mLivenessListener.onOnlineCheckBegin();
        }
    }

    protected final void notifyStatusUpdate(int status, FaceOcclusion occl, int progress) {
        if (mLivenessListener != null) {
            mLivenessListener.onStatusUpdate(status, occl, progress);
        }
    }

    /**
     * Only a score of exactly 1.0 counts as OK; 0.99, for example, gives STID_E_HACK. contentType
     * must be a DetectResult for the cast to succeed. The reported rectangle is built from its
     * left, top, right and bottom fields.
     */
    protected final void onAntiHack(String id, double score, AbstractContentType contentType, String faceRect) {
        DetectResult detectResult = (DetectResult)contentType;
        ResultCode result = (Double.compare(score, 1) == 0) ?
                ResultCode.OK : ResultCode.STID_E_HACK;
        notifyDetectOver(result, id, detectResult.images,
                new Rect(detectResult.left, detectResult.top,
                        detectResult.right, detectResult.bottom), faceRect);
    }

    @Override
    protected final void onNetworkFinished(HttpResult result, AbstractContentType contentType) {
        // A null result is ignored. A successful result produces no callback here, so only
        // failures reach the listener.
        if (result == null) {
            return;
        }

        ResultCode resCode = result.getResultCode();
        if (!ResultCode.OK.equals(resCode)) {
            notifyError(resCode);
        }
    }

    @Override
    protected final void onStatusUpdate(int status, FaceOcclusion occl, int progress) {
        notifyStatusUpdate(status, occl, progress);
    }

    @Override
    protected final void processDetectResult(final DetectResult detectResult,
                                             long delay, final Rect faceRect) {
        // The liveness request marks passed results with 1 and others with 3, and the same "1.8"
        // string goes with every request.
        notifyNetworkBegin();
        mHttpUtils = (AbstractLivenessUtils)getHttpUtils();
        final String requestLiveness = detectResult.generateContentJson(delay,
                (detectResult.passed ? 1 : 3), "1.8").toString();

        // 检测超时
        if (delay > mDetectTimeout && mDetectTimeout > 0) {
            // 仍然发送检测到的图片到服务器
            mHttpUtils.checkLivenessIdAsync(mApiKey, mApiSecret,
                    getNetworkType(), "1.8", requestLiveness, detectResult);
            // On timeout the upload is started asynchronously, and STID_E_DETECT_FAIL is reported
            // at once without waiting for the server. For example, a delay of 12000 with a timeout
            // of 10000 takes this branch. A timeout of 0 never takes it, because the check needs
            // mDetectTimeout > 0.
            notifyDetectOver(ResultCode.STID_E_DETECT_FAIL, null, detectResult.images, faceRect, null);
        }
        // 检测未超时, 先获取活体 id, 再进行防伪检测
        else {
            // The two synchronous calls are nested, so the anti-hack request is sent only after
            // the liveness call returns OK with a non-empty id.
            mHttpUtils.checkLivenessIdSync(new HttpListener() {
                @Override
                public void onFinished(HttpResult result) {
                    ResultCode resCode = result.getResultCode();
                    if (!ResultCode.OK.equals(resCode)) {
                        notifyDetectOver(resCode, null, detectResult.images, faceRect, null);
                        return;
                    }

                    // An OK response without an id is reported as STID_E_SERVER_ACCESS, and no
                    // anti-hack request is sent.
                    final String id = JsonparseUtil.optString(result.getResultData(), "id");
                    if (TextUtils.isEmpty(id)) {
                        notifyDetectOver(ResultCode.STID_E_SERVER_ACCESS, null, detectResult.images, faceRect, null);
                        return;
                    }

                    final String requestAntiHack = detectResult.generateAntihackJson(id, true).toString();
                    mHttpUtils.checkAntihackSync(new HttpListener() {
                        @Override
                        public void onFinished(HttpResult result) {
                            onAntiHack(id, result);
                        }
                    }, mApiKey, mApiSecret,
                            getNetworkType(), "1.8", requestAntiHack, detectResult);

                }
            }, mApiKey, mApiSecret, getNetworkType(), "1.8", requestLiveness, detectResult);
        }
    }

    @Override
    protected final void releaseReferences() {
        // Nulling the listener first means callbacks from in-flight requests after this point are
        // dropped.
        mLivenessListener = null;
        if (mHttpUtils != null) {
            mHttpUtils.cancel();
            mHttpUtils = null;
        }
    }

    @Override
    protected final void setDetectTimeout(long timeout) {
        // A negative value is reported as STID_E_INVALID_ARGUMENTS but still stored.
        // processDetectResult then treats it like 0, as no timeout.
        if (timeout < 0 && mLivenessListener != null) {
            mLivenessListener.onError(ResultCode.STID_E_INVALID_ARGUMENTS, null);
        }
        mDetectTimeout = timeout;
    }

    /**
     * 设置检测有效的人脸区域范围, 超出范围人脸不会进入检测
     * @param min 脸部占比图像范围最小比例
     * @param max 脸部占比图像范围最大比例
     * @return 设置是否成功
     */
    @Override
    protected final boolean setFaceDistanceRate(float min, float max) {
        // If the base rejects the range, the library is released first, and
        // STID_E_INVALID_ARGUMENTS goes out only if a listener is still set.
        boolean result = super.setFaceDistanceRate(min, max);
        if (!result) {
            release();
            if (mLivenessListener != null) {
                mLivenessListener.onError(ResultCode.STID_E_INVALID_ARGUMENTS, null);
            }
        }
        return result;
    }
}
