/*
 * Plays one video on a screen locked to portrait. It restores the state handed over in the
 * "video_info" parcelable and returns the player's updated state as the activity result. onCreate
 * sets up the video view, wires its back button and info callback, then resumes or loads the
 * stream at the saved position and mute state. finish packs the view's current VideoInfo into the
 * result so the caller can continue from it.
 */
package com.mivaro.mobile.media;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.mivaro.mobile.R;
import com.mivaro.mobile.SuningBaseActivity;
import com.mivaro.mobile.components.media.ppvideo.SuningVideoView;
import com.mivaro.mobile.components.media.view.VideoInfo;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * @类名 SuningVerticalVideoActivity
 * @描述 竖屏视频页
 */
public class SuningVerticalVideoActivity extends SuningBaseActivity {

    private SuningVideoView mVideoView;
    private String mImgCoverUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_player);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        // Without the parcelable there is nothing to play, so the screen closes at once;
        // mVideoView is still null at that point, which is why finish checks it.
        if (intent == null || intent.getParcelableExtra("video_info") == null) {
            finish();
            return;
        }
        VideoInfo videoInfo = intent.getParcelableExtra("video_info");
        mImgCoverUrl = intent.getStringExtra("imgCoverUrl");
        mVideoView = findViewById(R.id.svv);
        mVideoView.setVideoTitle(videoInfo.getVideoTitle());
        mVideoView.attachIn(this);
        mVideoView.setErrorText(getString(R.string.act_commodity_video_reload));
        mVideoView.setFullScreenEnable(false);
        mVideoView.setTitleLayoutEnable(true);
        mVideoView.showCoverImage(mImgCoverUrl);
        mVideoView.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The cover image stays up until the player reports info code 3; the listener returns
        // false for every code, so it claims none of them.
        mVideoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer iMediaPlayer, int i, int i1) {
                if (i == 3) {
                    mVideoView.hideCoverImage();
                }
                return false;
            }
        });
        // A video that was playing when handed over starts immediately; otherwise the path is only
        // loaded, and the seek and mute below apply in both cases.
        if (videoInfo.isPlaying()) {
            mVideoView.startVideoViewImmediate(videoInfo.getVideoPath());
        } else {
            mVideoView.setVideoPath(videoInfo.getVideoPath());
        }
        mVideoView.seekTo(videoInfo.getPlayProgress());
        mVideoView.setMute(videoInfo.isMute());
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // This is null only when onCreate returned early, so the caller then gets RESULT_OK with
        // no "video_info" extra.
        if (mVideoView != null) {
            intent.putExtra("video_info", mVideoView.getVideoInfo());
        }
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public boolean isPagerStatisticsEnable() {
        return false;
    }

    @Override
    public String getStatisticsTitle() {
        return "";
    }
}
