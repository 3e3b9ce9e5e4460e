/*
 * Stand-in for the PPTV video view (vendor player, a renderer; not served). It draws nothing; it keeps
 * the play state and reports it to the status listener: playUrl gives onPrepared and onStarted,
 * stop gives onStoped, so the code that drives the player runs.
 */
package com.pplive.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

public class PPTVView extends FrameLayout {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BasePlayerStatusListener listener;
    private TextureView textureView;
    private String url;
    private boolean playing;
    private int position;
    private float volume = 1f;
    private boolean keepLastFrame;

    public PPTVView(Context context) {
        super(context);
    }

    public PPTVView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initVideoView(Context context, Object params) {
        textureView = new TextureView(context);
        addView(textureView);
    }

    public void unInitVideoView() {
        removeAllViews();
        textureView = null;
    }

    public void setOnPlayerStatusListener(BasePlayerStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Opens and decodes nothing: it only posts onPrepared and onStarted, where a player would
     * first load the stream.
     */
    public void playUrl(Context context, String url, String params) {
        this.url = url;
        this.position = 0;
        this.playing = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && playing) {
                    listener.onPrepared();
                    listener.onStarted();
                }
            }
        });
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return position;
    }

    /**
     * Fixed at 0, and the position moves only through seek, replay or stop(true), since nothing
     * plays; a player reports the video's length and its progress.
     */
    public long getDuration() {
        return 0;
    }

    public void resume() {
        playing = url != null;
    }

    public void replay() {
        position = 0;
        playing = url != null;
    }

    public void pause(boolean showAd) {
        playing = false;
    }

    public void stop(boolean reset) {
        playing = false;
        if (reset) {
            position = 0;
        }
        if (listener != null) {
            listener.onStoped();
        }
    }

    public void seek(int seconds) {
        position = seconds;
    }

    public void release() {
        playing = false;
        url = null;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setKeepLastFrame(boolean keepLastFrame) {
        this.keepLastFrame = keepLastFrame;
    }

    public TextureView getTextureView() {
        return textureView;
    }
}
