/*
 * Plays a local video file full screen and loops it until the root layout is tapped. The file path
 * comes from the "fileUrl" intent extra. initData checks that the file exists, reads the screen
 * size, registers the surface callback and builds a MediaPlayer through playVideo. surfaceCreated
 * then attaches the display and prepares asynchronously, and onPrepared sizes the surface and
 * starts playback. The player is released and set to null on a tap, on surfaceDestroyed, onError
 * and onDestroy, and onResume builds a new one when it finds it null. Audio focus is requested
 * before playback and abandoned wherever the player is paused or released.
 */
package com.mivaro.mobile.yunxin.activity;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;

import java.io.File;

/**
 * 视频全屏播放
 */
public class VideoPlayActivity extends SuningBaseActivity implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    private static final String TAG = "VideoPlayActivity";
    private String mPlayFilePath = "";
    private SurfaceView mSurfaceView;
    private MediaPlayer mPlayer;
    private SurfaceHolder mSufaceHolder;
    private RelativeLayout mRootLayout;
    private TextView mExistView;
    private SuningBaseActivity mActivity;
    private int mScreenWidth;
    private int mScreenHeight;
    private AudioManager audioManager;
    /**
     * Set only when onPause actually paused a playing player, so onResume restarts only what
     * onPause stopped.
     */
    private boolean mPausedInOnPause;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_surface_play);
        initView();
        initData();
    }

    private void initView() {
        mSurfaceView = (SurfaceView) findViewById(R.id.play_surface);
        mExistView = (TextView) findViewById(R.id.play_text);
        mRootLayout = (RelativeLayout) findViewById(R.id.play_main);
        // The tap drops audio focus and stops and releases the player before closing. Any
        // exception is logged, and finish still runs.
        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    abandonAudioFocus();
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.release();
                    mSufaceHolder = null;
                    mPlayer = null;
                } catch (Exception e) {
                    SuningLog.i(TAG, "#fun=initData Exception=" + e.getMessage());
                }
                finish();
            }
        });
    }

    private void initData() {
        mActivity = this;
        // With no intent, the method returns before the audio manager and surface are set up, so
        // no player is built here.
        if (getIntent() == null) {
            return;
        }
        try {
            mPlayFilePath = getIntent().getStringExtra("fileUrl");
            // An empty path or a file that does not exist shows a toast and closes before any
            // player or surface setup.
            if (TextUtils.isEmpty(mPlayFilePath) || !new File(mPlayFilePath).exists()) {
                if (null != mActivity) {
                    mActivity.displayToast("找不到视频");
                }
                finish();
                return;
            }
            // onPrepared uses these sizes to scale the surface.
            mScreenHeight = getDeviceInfoService().getScreenHeight(that);
            mScreenWidth = getDeviceInfoService().getScreenWidth(that);
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=initData:get path exception=" + e.getMessage());
        }
        audioManager = (AudioManager) mActivity.getSystemService(AUDIO_SERVICE);
        SuningLog.i(TAG, "#fun=initData:get pathString=" + mPlayFilePath);
        //初始化SurfaceHolder
        mSufaceHolder = mSurfaceView.getHolder();
        //添加SurfaceHolder.Callback回调接口,SurfaceHolder.Callback包括3个抽象方法:surfaceCreated,surfaceChanged，surfaceDestroyed
        mSufaceHolder.addCallback(this);
        //设置Surface不维护自己的缓冲区，而是等待屏幕的渲染引擎将内容推送到用户面前
        mSufaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The player only gets its data source here. Preparing waits for surfaceCreated, because
        // the display can only be set once the surface exists.
        playVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the player after surfaceDestroyed or onError released it and set it to null. On
        // the first resume initData has already built one, so this is skipped. A player paused in
        // onPause is started again.
        if (null == mPlayer) {
            playVideo();
        } else if (mPausedInOnPause) {
            try {
                requestAudioFocus();
                mPlayer.start();
            } catch (Exception e) {
                SuningLog.i(TAG, "#fun=onResume:e=" + e.getMessage());
            }
        }
        // The flag is cleared on every resume so a stale value cannot restart playback later.
        mPausedInOnPause = false;
        SuningLog.i(TAG, "#fun=onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Only a player that is actually playing is paused. A player that is still preparing
            // or already paused leaves the flag false.
            if (mPlayer != null && mPlayer.isPlaying()) {
                abandonAudioFocus();
                mPlayer.pause();
                mPausedInOnPause = true;
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=onPause:e=" + e.getMessage());
        }
        SuningLog.i(TAG, "#fun=onPause");
    }

    @Override
    public void finish() {
        // Chooses between the base class's finish(true) and the plain finish according to a switch
        // read from YxSwitchManager.
        if (YxSwitchManager.getInstance().getNeedActivityAnimSwitch(that)) {
            super.finish(true);
        } else {
            super.finish();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSufaceHolder != null) {
            mSufaceHolder = null;
        }
        try {
            // The player is released here because the activity will not resume and
            // surfaceDestroyed may not have released it yet.
            if (mPlayer != null) {
                abandonAudioFocus();
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=onDestroy Exception=" + e.getMessage());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SuningLog.i(TAG, "#fun=surfaceChanged:surfaceChanged called");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SuningLog.i(TAG, "#fun=surfaceCreated:srefaceCreated called");
        // 必须在播放器surface创建以后再设置显示
        try {
            // prepareAsync reports back through onPrepared or onError. If either call throws, the
            // catch stops, releases and clears the player so that onResume can build a new one.
            mPlayer.setDisplay(holder);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
            SuningLog.i(TAG, "#fun=surfaceCreated:srefaceCreated e=" + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is released together with its surface. After that onResume builds a new
        // player, and the new one is prepared in the next surfaceCreated.
        try {
            SuningLog.i(TAG, "#fun=surfaceDestroyed:surfaceDestroyed called");
            if (mPlayer != null) {
                abandonAudioFocus();
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=surfaceDestroyed Exception=" + e.getMessage());
        }
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        SuningLog.i(TAG, "#fun=onVideoSizeChanged:Video Size Change onVideoSizeChanged called");
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        SuningLog.i(TAG, "#funonSeekComplete:onSeekComplete called");
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        int vWidth = mediaPlayer.getVideoWidth();
        int vHeight = mediaPlayer.getVideoHeight();
        SuningLog.i(TAG, "onPrepared vWidth = " + vWidth + ",vHeight = " + vHeight);
        try {
            // Divides both sides by the larger of the two video-to-screen ratios, so one side
            // fills the screen and the aspect ratio is kept. For example, a 1280x720 video on a
            // 1080x1920 screen gives ratios of about 1.185 and 0.375, and the surface becomes
            // about 1080x608. A 640x360 video has a ratio below 1, so it is scaled up to the same
            // size.
            if (!isSmallVideoSize(vWidth, vHeight)) {
                float wratio = (float) vWidth / (float) mScreenWidth;
                float hratio = (float) vHeight / (float) mScreenHeight;
                float ratio = Math.max(wratio, hratio);
                vWidth = (int) Math.ceil((float) vWidth / ratio);
                vHeight = (int) Math.ceil((float) vHeight / ratio);
                // 设置surfaceView的布局参数
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(vWidth, vHeight);
                mSurfaceView.setLayoutParams(lp);
            }
            // Playback starts whether or not the surface was resized.
            mediaPlayer.start();
        } catch (Exception e) {
            SuningLog.i(TAG, "_fun#onPrepared:Exception=" + e.getMessage());
        }
    }


    /**
     * True only for exactly 480x640 or 240x320, and only when both sides are smaller than the
     * screen. Videos of those sizes keep the surface's layout size.
     */
    private boolean isSmallVideoSize(int width, int height) {
        boolean result = false;
        if (width < mScreenWidth && height < mScreenHeight) {
            if (width == 480 && height == 640 || width == 240 && height == 320) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int whatInfo, int extra) {
        SuningLog.i(TAG, "#fun=onInfo:some msg or alarm");
        if (whatInfo == mediaPlayer.MEDIA_INFO_BAD_INTERLEAVING) {
            SuningLog.i(TAG, "MEDIA_INFO_BAD_INTERLEAVING");
        } else if (whatInfo == mediaPlayer.MEDIA_INFO_METADATA_UPDATE) {
            SuningLog.i(TAG, "MEDIA_INFO_METADATA_UPDATE");
        } else if (whatInfo == mediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING) {
            SuningLog.i(TAG, "MEDIA_INFO_VIDEO_TRACK_LAGGING");
        } else if (whatInfo == mediaPlayer.MEDIA_INFO_NOT_SEEKABLE) {
            SuningLog.i(TAG, "MEDIA_INFO_NOT_SEEKABLE");
        }
        // The info codes are only logged, and the method reports them as not handled.
        return false;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int whatError, int extra) {
        SuningLog.i(TAG, "#fun=onError:onError called");
        if (whatError == MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
            SuningLog.i(TAG, "Play Error=MEDIA_ERROR_SERVER_DIED");
        } else if (whatError == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
            SuningLog.i(TAG, "Play Error=MEDIA_ERROR_UNKNOWN");
        }

        if (extra == MediaPlayer.MEDIA_ERROR_IO) {
            SuningLog.i(TAG, "MEDIA_ERROR_IO");
        } else if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
            SuningLog.i(TAG, "MEDIA_ERROR_MALFORMED");
        } else if (extra == MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK) {
            SuningLog.i(TAG, "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
        } else if (extra == MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
            SuningLog.i(TAG, "MEDIA_ERROR_TIMED_OUT");
        } else if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
            SuningLog.i(TAG, "MEDIA_ERROR_UNSUPPORTED");
        }

        // After an error the player cannot be reused, so it is released and cleared before the
        // toast and finish.
        try {
            if (mPlayer != null) {
                abandonAudioFocus();
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                mPlayer.release();
                mPlayer = null;
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=onDestroy Exception=" + e.getMessage());
        }
        if (null != mActivity) {
            mActivity.displayToast("无法播放该视频");
        }
        finish();
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        SuningLog.i(TAG, "#fun=onCompletion:onComletion called");
        // Shown after the first completion and never hidden again.
        mExistView.setVisibility(View.VISIBLE);
        againPlayVideo();
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        // This activity is registered for every player callback, so preparation, completion and
        // errors all return to the methods above.
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);

        SuningLog.i(TAG, "pathString = " + mPlayFilePath);
        try {
            // Asks for transient focus on the music stream. Playback goes ahead whether or not
            // focus is granted, because no caller in this class checks the result.
            requestAudioFocus();
            // 设置数据
            mPlayer.setDataSource(mPlayFilePath);
            SuningLog.i(TAG, "setDataSource called");
        } catch (Exception e) {
            SuningLog.i(TAG, "Exception=" + e.getMessage());
            // If the data source cannot be set, the player is released and the activity closes
            // with a toast.
            try {
                if (mPlayer != null) {
                    abandonAudioFocus();
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    mPlayer.release();
                    mPlayer = null;
                }
                if (null != mActivity) {
                    mActivity.displayToast("无法播放该视频");
                }
                finish();
            } catch (Exception e1) {
                SuningLog.i(TAG, "#fun=onDestroy Exception=" + e1.getMessage());
            }
        }
    }

    private void againPlayVideo() {
        try {
            if (mPlayer != null) {
                // After completion the player is no longer playing, so seeking to zero and
                // starting replays the video from the beginning.
                mPlayer.seekTo(0);
                if (!mPlayer.isPlaying()) {
                    mPlayer.start();
                }
            } else {
                // When the player has already been released, playVideo builds a new one.
                playVideo();
            }
        } catch (Exception e) {
            SuningLog.i(TAG, "#fun=againPlayVideo Exception=" + e.getMessage());
        }
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-视频播放";
    }

    /**
     * 释放音频焦点
     */
    public void abandonAudioFocus() {
        // Passes null, the same listener used in requestAudioFocus.
        audioManager.abandonAudioFocus(null);
    }

    /**
     * 获取音频焦点
     */
    public boolean requestAudioFocus() {
        int focus = audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        return (focus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

}
