/*
 * Drives one MediaRecorder through a cycle of start, then stop or discard, with the recorder, the
 * recording flag, the start time and the file path shared by all methods. startRecording first
 * discards any earlier take, builds a new file path, configures and starts the recorder, and then
 * begins the self-reposting countdown task on the caller's handler. stopRecoding ends the
 * countdown, stops and releases the recorder, and sorts the take into usable, too short or failed
 * by its duration and file size. discardRecording and the recorder's error listener both stop
 * without keeping anything and delete the file.
 */
package com.mivaro.mobile.yunxin.ui.helper.media;

import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;

import java.io.File;

/**
 * Records one voice message into an AMR file in the voice cache directory. While recording it
 * posts, once a second, a message to the handler whose arg1 is the remaining count: 61 at the
 * start, 1 after 60 seconds (the caller sends at 1).
 */
public class VoiceRecorder {
    private static final String TAG = "VoiceRecorder";
    /** stopRecoding() result when the recorder could not record (no microphone permission). */
    public static final int RECORD_FAILED = -1011;
    /**
     * 61 rather than 60, so the first tick at zero elapsed seconds shows 61 and the tick after 60
     * seconds shows 1.
     */
    private static final int MAX_COUNT = 61;

    private final AudioManager audioManager;
    private final Handler handler;
    private MediaRecorder recorder;
    private boolean isRecording;
    private long startTime;
    private String voiceFilePath;
    private OnVoiceRecordListener listener;

    public VoiceRecorder(AudioManager audioManager, Handler handler) {
        this.audioManager = audioManager;
        this.handler = handler;
    }

    public interface OnVoiceRecordListener {
        void onFailed();
    }

    private final Runnable countTask = new Runnable() {
        @Override
        public void run() {
            if (!isRecording) {
                return;
            }
            // Whole seconds since start, truncated: 2.7 s gives 2, so arg1 is 61 - 2 = 59.
            int elapsed = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            Message msg = handler.obtainMessage();
            // Clamped so the count never goes below 0 if recording runs past 61 seconds.
            msg.arg1 = Math.max(MAX_COUNT - elapsed, 0);
            handler.sendMessage(msg);
            // Re-posts itself every second; the chain ends only through removeCallbacks or when
            // isRecording turns false.
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Starts recording the voice of the given channel. Throws when the recorder cannot start.
     */
    public String startRecording(String channelId, OnVoiceRecordListener listener) throws Exception {
        this.listener = listener;
        // Stops and deletes any earlier take before a new file path replaces the old one, which
        // would otherwise be lost.
        discardRecording();
        File dir = new File(FilesUtils.cacheVoiceDirectory());
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IllegalStateException("voice directory not available: " + dir);
        }
        // The name is the channel id, an underscore and the current milliseconds, for example
        // c1_<millis>.amr, so successive takes do not collide.
        voiceFilePath = new File(dir, channelId + "_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        recorder = new MediaRecorder();
        try {
            // MediaRecorder requires this order: source before output format, and format before
            // encoder and output file.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(voiceFilePath);
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                    SuningLog.e(TAG, "record error " + what + "," + extra);
                    // Runs on a recorder error: stops, releases and deletes the file, then tells
                    // the listener from the latest startRecording call.
                    discardRecording();
                    if (VoiceRecorder.this.listener != null) {
                        VoiceRecorder.this.listener.onFailed();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            // Releases the half-set-up recorder and deletes any partial file before rethrowing;
            // voiceFilePath still holds the dead path.
            releaseRecorder();
            deleteFile();
            throw e;
        }
        // Set only after start succeeds, so the countdown and getMaxAmplitude report nothing for a
        // recorder that failed to start.
        isRecording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.post(countTask);
        return voiceFilePath;
    }

    /**
     * Stops recording and returns the length in seconds; 0 when too short to send, and
     * {@link #RECORD_FAILED} when nothing could be recorded.
     */
    public int stopRecoding() {
        if (recorder == null) {
            // Returns 0 when nothing was started or the take was already stopped or discarded,
            // since both paths null the recorder.
            return 0;
        }
        isRecording = false;
        // The countdown is removed before stopping, so no tick arrives after the caller has the
        // result.
        handler.removeCallbacks(countTask);
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example when stopped right after starting.
            recorder.stop();
        } catch (RuntimeException e) {
            SuningLog.e(TAG, "stop failed " + e);
            releaseRecorder();
            deleteFile();
            return RECORD_FAILED;
        }
        releaseRecorder();
        // Truncated seconds: a 0.8 s take gives 0 and is deleted as too short; a 61.4 s take gives
        // 61.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (seconds < 1) {
            deleteFile();
            return 0;
        }
        File file = voiceFilePath == null ? null : new File(voiceFilePath);
        // A missing or empty file means the microphone produced nothing, so it counts as a failure
        // rather than a short take.
        if (file == null || !file.exists() || file.length() == 0) {
            deleteFile();
            return RECORD_FAILED;
        }
        return seconds;
    }

    /** Stops any recording in progress and deletes its file. */
    public void discardRecording() {
        handler.removeCallbacks(countTask);
        if (recorder != null) {
            try {
                // stop is called only on a recorder that was started, because stopping an
                // unstarted one throws.
                if (isRecording) {
                    recorder.stop();
                }
            } catch (RuntimeException e) {
                SuningLog.e(TAG, "discard " + e);
            }
            releaseRecorder();
            deleteFile();
        }
        isRecording = false;
    }

    public boolean isRecord() {
        return isRecording;
    }

    public int getMaxAmplitude() {
        if (recorder == null || !isRecording) {
            return 0;
        }
        try {
            // Returns the peak amplitude sampled since the previous call; a failing recorder reads
            // as silence.
            return recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void deleteFile() {
        if (voiceFilePath != null) {
            File file = new File(voiceFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
