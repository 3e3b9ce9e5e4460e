/*
 * Records a short video while the record button is held down. Creating the preview surface opens
 * the camera and starts its preview. Pressing the button starts a MediaRecorder on the unlocked
 * camera, and lifting or cancelling the touch, or the ten-second timer, stops it. stopRecord then
 * sorts the take into too short, failed or successful and tells the listener, with mCamera,
 * mRecorder and mRecording shared by every step.
 */
package com.mivaro.mobile.yunxin.view;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;

import java.io.File;

/**
 * Records a short video with the back camera while the record button is held, at most
 * {@link #MAX_DURATION_MS}. Shorter than {@link #MIN_DURATION_MS} counts as too short; a finished
 * take is handed to the listener as an mp4 file of the video cache directory.
 */
public class VideoRecordView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "VideoRecordView";
    /**
     * Limits are measured on elapsedRealtime: a take of 1500 ms is too short, and one still
     * running at 10000 ms is stopped by mTimeLimit.
     */
    private static final long MIN_DURATION_MS = 2000;
    private static final long MAX_DURATION_MS = 10000;

    public interface OnRecordListener {
        void onRecordSuccess(File file);

        void onRecordTimeTooShort();

        void onRecordFailed();

        void onRecording();

        void onBackRecord();
    }

    private final SurfaceView mSurfaceView;
    /**
     * Posts the time limit on the main thread, where touch events also arrive, so the timer and
     * the finger run stopRecord on one thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRecordListener mListener;
    private Camera mCamera;
    private MediaRecorder mRecorder;
    private File mVideoFile;
    private long mStartTime;
    private boolean mRecording;

    private final Runnable mTimeLimit = new Runnable() {
        @Override
        public void run() {
            stopRecord();
        }
    };

    public VideoRecordView(Context context) {
        this(context, null);
    }

    public VideoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_record, this, true);
        mSurfaceView = (SurfaceView) findViewById(R.id.video_record_surface);
        mSurfaceView.getHolder().addCallback(this);
        findViewById(R.id.video_record_button).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startRecord();
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    stopRecord();
                }
                // Consuming the down event is what makes the button receive the later up or
                // cancel.
                return true;
            }
        });
    }

    public void setOnRecordListener(OnRecordListener listener) {
        mListener = listener;
    }

    private boolean openCamera() {
        if (mCamera != null) {
            return true;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null if the device has
            // none.
            mCamera = Camera.open();
            if (mCamera == null) {
                return false;
            }
            // Rotates the preview 90 degrees; setOrientationHint applies the same turn to the
            // recorded file.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceView.getHolder());
            mCamera.startPreview();
            return true;
        } catch (Exception e) {
            SuningLog.e(TAG, "open camera " + e);
            releaseCamera();
            return false;
        }
    }

    private void startRecord() {
        if (mRecording) {
            return;
        }
        if (!openCamera()) {
            notifyFailed();
            return;
        }
        try {
            mVideoFile = new File(FilesUtils.cacheVideoDirectory(), "video_" + System.currentTimeMillis() + ".mp4");
            // MediaRecorder requires this order: the camera is unlocked before setCamera, the
            // sources are set before setProfile, the output before prepare, and prepare before
            // start.
            mCamera.unlock();
            mRecorder = new MediaRecorder();
            mRecorder.setCamera(mCamera);
            mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_480P));
            mRecorder.setOrientationHint(90);
            mRecorder.setOutputFile(mVideoFile.getAbsolutePath());
            mRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
            mRecorder.prepare();
            mRecorder.start();
            // Set only after start succeeds, so a failed start leaves stopRecord with nothing to
            // do.
            mRecording = true;
            mStartTime = SystemClock.elapsedRealtime();
            mHandler.postDelayed(mTimeLimit, MAX_DURATION_MS);
            if (mListener != null) {
                mListener.onRecording();
            }
        } catch (Exception e) {
            SuningLog.e(TAG, "start record " + e);
            releaseRecorder();
            notifyFailed();
        }
    }

    private void stopRecord() {
        // The guard turns the second of a finger lift and the timer into a no-op.
        if (!mRecording) {
            return;
        }
        mRecording = false;
        mHandler.removeCallbacks(mTimeLimit);
        long duration = SystemClock.elapsedRealtime() - mStartTime;
        boolean stopped = true;
        try {
            // stop throws a RuntimeException when no valid data was recorded; the take then counts
            // as failed unless it was already too short.
            mRecorder.stop();
        } catch (RuntimeException e) {
            stopped = false;
        }
        releaseRecorder();
        // For example, a 1200 ms take deletes its file and reports too short, then back. A 5000 ms
        // take that stopped cleanly goes to onRecordSuccess.
        if (duration < MIN_DURATION_MS) {
            if (mVideoFile != null) {
                mVideoFile.delete();
            }
            if (mListener != null) {
                mListener.onRecordTimeTooShort();
                mListener.onBackRecord();
            }
        } else if (!stopped) {
            notifyFailed();
        } else if (mListener != null) {
            mListener.onRecordSuccess(mVideoFile);
        }
    }

    private void notifyFailed() {
        if (mListener != null) {
            mListener.onRecordFailed();
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.reset();
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            try {
                // Locking takes the camera back from the recorder so the app can use it again.
                mCamera.lock();
            } catch (RuntimeException e) {
                SuningLog.e(TAG, "lock camera " + e);
            }
        }
    }

    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A failure here is silent; startRecord opens the camera again and reports the failure.
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Recording is stopped before the camera is released, because the recorder still uses it.
        if (mRecording) {
            stopRecord();
        }
        releaseCamera();
    }
}
