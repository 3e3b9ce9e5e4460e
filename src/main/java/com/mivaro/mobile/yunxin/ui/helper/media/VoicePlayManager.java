/*
 * Wraps one MediaPlayer in an app-wide singleton so that only one voice plays at a time. playVoice
 * always tears down the previous player before building a new one. The player is released on
 * completion, on failure and on an explicit stop, all through stopPlayVoice. The playing state is
 * the pair of player and path, which stopPlayVoice clears together.
 */
package com.mivaro.mobile.yunxin.ui.helper.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

/**
 * Plays one voice message at a time; starting a recording stops the voice that is playing.
 */
public class VoicePlayManager {
    private static final String TAG = "VoicePlayManager";
    private static VoicePlayManager instance;

    private final Context context;
    private MediaPlayer mediaPlayer;
    private String playingPath;

    private VoicePlayManager(Context context) {
        // Keeps the application context, so the long-lived singleton holds no activity.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public static synchronized VoicePlayManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later calls get the same instance.
            instance = new VoicePlayManager(context);
        }
        return instance;
    }

    /** Plays the voice file at the given path, stopping the one that is playing. */
    public void playVoice(String filePath) {
        stopPlayVoice();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlayVoice();
                }
            });
            // prepare is synchronous and blocks until the data source is ready; a bad path throws
            // here and lands in the catch.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Set only after start succeeds, so voiceIsPlaying stays false when any earlier step
            // throws.
            playingPath = filePath;
        } catch (Exception e) {
            SuningLog.e(TAG, "play failed " + e);
            stopPlayVoice();
        }
    }

    public boolean voiceIsPlaying() {
        return mediaPlayer != null && playingPath != null;
    }

    public void stopPlayVoice() {
        if (mediaPlayer != null) {
            try {
                // stop throws on a player that never reached a playable state; catching it lets
                // release still run.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                SuningLog.e(TAG, "stop " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingPath = null;
    }
}
