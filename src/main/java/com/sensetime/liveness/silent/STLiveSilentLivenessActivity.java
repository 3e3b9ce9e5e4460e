/*
 * Runs a silent liveness check on camera preview frames and shows the SDK's feedback in the
 * notice, countdown and loading views. onResume initialises SilentLivenessApi with the license and
 * model files and mLivenessListener. onInitialized then sets mInputData so that onPreviewFrame
 * starts passing frames, and onError or onDetectOver clear it again. While no positioning problem
 * is reported, a runnable stepped by handler messages counts timelimit down once a second, and any
 * other status resets it. Success stores the first image and face bound and confirms through
 * STLiveProxy; failure shows the mapped message and calls retry() to re-initialise.
 */
package com.sensetime.liveness.silent;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewParent;

import com.sensetime.liveness.silent.util.STLiveProxy;
import com.sensetime.sample.common.R;
import com.sensetime.senseid.sdk.liveness.silent.OnLivenessListener;
import com.sensetime.senseid.sdk.liveness.silent.SilentLivenessApi;
import com.sensetime.senseid.sdk.liveness.silent.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.silent.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.silent.type.FaceOcclusion;

import java.util.List;

public class STLiveSilentLivenessActivity extends STLiveAbstractSilentLivenessActivity {

    private static final String API_KEY = "YOUR_API_KEY";
    private static final String API_SECRET = "YOUR_API_SECRET";
    /**
     * Lock the handler holds while it runs the countdown runnable.
     */
    private Object object = new Object();
    /**
     * Seconds still to show in the countdown; resetTimeCount puts it back to 5.
     */
    private int timelimit = 5;

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive before onInitialized, or after onError or onDetectOver, are dropped.
        if (!mInputData) {
            return;
        }
        int previewRectW = mCameraPreviewView.getWidth();
        int previewRectH = mCameraPreviewView.getHeight();

        // When the preview view has a parent, the parent's size replaces the view's own size as
        // the detection region.
        ViewParent parent = mCameraPreviewView.getParent();
        if (parent != null) {
            previewRectW = ((View) parent).getWidth();
            previewRectH = ((View) parent).getHeight();
        }
        // The region is converted from view coordinates to picture coordinates, the frame is
        // passed as NV21, and rotation comes from the camera wrapper.
        SilentLivenessApi.inputData(data, PixelFormat.NV21, mSenseCamera.getPreviewSize(),
                mCameraPreviewView.convertViewRectToPicture(new Rect(0, 0, previewRectW, previewRectH)),
                true,
                mSenseCamera.getRotationDegrees());
    }

    public void retry() {
        try {
            // Cancels any running session first; an exception here is ignored because init is
            // called right after.
            SilentLivenessApi.cancel();
        } catch (Exception e) {
            // ignored, re-initialisation follows
        }
        SilentLivenessApi.init(STLiveSilentLivenessActivity.this, API_KEY, API_SECRET,
                FILES_PATH + "SenseID_Liveness_Silent.lic", FILES_PATH + "SenseID_Silent_Liveness.model", mLivenessListener);
        // Uses the same face distance limits as onResume.
        SilentLivenessApi.setFaceDistanceRate(0.40f, 0.8f);
    }

    /**
     * Current countdown step, or null when no countdown is running. onStatusUpdate creates it and
     * resetTimeCount clears it.
     */
    private Runnable runnable = null;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // What 0 is the one-second tick the runnable posts; each tick runs the next step under
            // the object lock.
            if (msg.what == 0) {
                synchronized (object) {
                    if (runnable != null) {
                        runnable.run();
                    }
                }
            }
        }
    };

    /**
     * Clears every piece of countdown state, pending ticks included, so the next good status
     * starts a fresh count from 5.
     */
    private void resetTimeCount() {
        mTimeCountDown.setVisibility(View.GONE);
        timelimit = 5;
        runnable = null;
        handler.removeMessages(0);
    }

    private OnLivenessListener mLivenessListener = new OnLivenessListener() {
        private long mLastStatusUpdateTime;

        @Override
        public void onInitialized() {
            mInputData = true;
        }

        @Override
        public void onOnlineCheckBegin() {
        }

        @Override
        public void onStatusUpdate(int status, FaceOcclusion occlusion, int remindCode) {
            // throttle UI updates to at most one every 300 ms
            if (SystemClock.elapsedRealtime() - mLastStatusUpdateTime < 300) {
                return;
            }
            boolean hasNotice = false;
            // The order of checks sets priority: status 1, then remindCode -1 ahead of status 2
            // and 3, then remindCode 1. Only when none of these match does the countdown branch
            // run.
            if (status == 1) {
                mNoteTextView.setText(R.string.st_live_tracking_missed);
                mNoticeImage.setImageResource(R.drawable.st_live_notice);
            } else if (remindCode == -1) {
                mNoteTextView.setText(R.string.st_live_face_too_close);
                mNoticeImage.setImageResource(R.drawable.st_live_closeto);
            } else if (status == 2) {
                mNoteTextView.setText(R.string.st_live_tracking_out_of_bound);
                mNoticeImage.setImageResource(R.drawable.st_live_notice);
            } else if (status == 3) {
                // Joins the covered parts with "、", using isAppend to decide when a separator is
                // needed. For example, if eye and mouth are at state 2, the text is the eye
                // string, "、", then the mouth string, inserted into st_live_tracking_covered.
                StringBuilder description = new StringBuilder();
                boolean isAppend = false;
                if (occlusion.getBrowOcclusionState() == 2) {
                    description.append(getString(R.string.st_live_tracking_covered_brow));
                    isAppend = true;
                }
                if (occlusion.getEyeOcclusionState() == 2) {
                    description.append(isAppend ? "、" : "").append(getString(R.string.st_live_tracking_covered_eye));
                    isAppend = true;
                }
                if (occlusion.getNoseOcclusionState() == 2) {
                    description.append(isAppend ? "、" : "").append(getString(R.string.st_live_tracking_covered_nose));
                    isAppend = true;
                }
                if (occlusion.getMouthOcclusionState() == 2) {
                    description.append(isAppend ? "、" : "").append(getString(R.string.st_live_tracking_covered_mouth));
                }
                mNoteTextView.setText(getString(R.string.st_live_tracking_covered, description.toString()));
                mNoticeImage.setImageResource(R.drawable.st_live_notice);
            } else if (remindCode == 1) {
                mNoteTextView.setText(R.string.st_live_face_too_far);
                mNoticeImage.setImageResource(R.drawable.st_live_faraway);
            } else {
                // Setting hasNotice keeps the reset below from cancelling the countdown.
                hasNotice = true;
                mTimeCountDown.setVisibility(View.VISIBLE);
                // The runnable is built once per countdown and run at once. Trace: it shows "5s"
                // and posts a tick, then ticks show 4, 3, 2 and 1 while timelimit drops to 0, and
                // the next tick hides the view without posting again.
                if (runnable == null) {
                    synchronized (this) {
                        if (runnable == null) {
                            runnable = new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (STLiveSilentLivenessActivity.this.runnable) {
                                        if (timelimit >= 1) {
                                            mTimeCountDown.setText(timelimit + "s");
                                            timelimit--;
                                            handler.sendEmptyMessageDelayed(0, 1000);
                                        } else {
                                            mTimeCountDown.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            };
                            runnable.run();
                        }
                    }
                }
                mNoteTextView.setText(R.string.st_live_detecting);
                mNoticeImage.setImageResource(R.drawable.st_live_detection);
            }
            // Every other status restarts the countdown from scratch.
            if (!hasNotice) {
                resetTimeCount();
            }
            mLastStatusUpdateTime = SystemClock.elapsedRealtime();
        }

        @Override
        public void onError(ResultCode errorCode, String description) {
            // Stops frame input and shows the mapped error. No retry happens here, so frames stay
            // off.
            mInputData = false;
            mNoteTextView.setText(STLiveActivityUtils.convertResultCode(errorCode));
            mLoadingView.setVisibility(View.GONE);
        }

        @Override
        public void onDetectOver(ResultCode resultCode, String description, List imageData, Rect faceBound, String requestId) {
            mInputData = false;
            // Unchecked assignment of the raw list to List<byte[]>.
            List<byte[]> imageBytes = imageData;
            mLoadingView.setVisibility(View.GONE);
            switch (resultCode) {
                case OK:
                    // Only the first image is kept, and only when both the list and the bound are
                    // present. confirm() is called either way.
                    if (imageBytes != null && !imageBytes.isEmpty() && faceBound != null) {
                        STLiveSilentLivenessImageHolder.setImageData(imageBytes.get(0), faceBound);
                    }
                    mTimeCountDown.setVisibility(View.GONE);
                    STLiveProxy.getInstance().callBack.confirm();
                    break;
                default: {
                    mNoteTextView.setText(STLiveActivityUtils.convertResultCode(resultCode));
                    // After the message is shown, retry() re-initialises; frame input resumes only
                    // once onInitialized fires again.
                    retry();
                    break;
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pending tick messages are removed and runnable is cleared.
        resetTimeCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If init throws, retry() cancels and then initialises again.
        try {
            SilentLivenessApi.init(STLiveSilentLivenessActivity.this, API_KEY, API_SECRET,
                    FILES_PATH + "SenseID_Liveness_Silent.lic", FILES_PATH + "SenseID_Silent_Liveness.model", mLivenessListener);
            SilentLivenessApi.setFaceDistanceRate(0.40f, 0.8f);
        } catch (Exception e) {
            retry();
        }
    }
}
