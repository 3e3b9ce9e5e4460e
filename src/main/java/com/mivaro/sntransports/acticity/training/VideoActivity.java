/*
 * Plays a video from a URL passed in the launching Intent and draws its own control overlay: a
 * play/pause button, elapsed and total time labels, and a seek bar. runActivity packs the title
 * and URL; onCreate wires the listeners, starts playback at once and starts a one-second timer.
 * progress() is the shared refresh. It reads the current position into start1, caches the duration
 * in total, sets the seek bar maximum and formats both times. start1 is also the position play()
 * resumes from, and completion resets it to 0. Tapping the video area toggles the overlay.
 */
package com.mivaro.sntransports.acticity.training;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.utils.ScreenUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoActivity extends Activity implements View.OnClickListener {
    /**
     * Extra keys written by runActivity and read back in onCreate, so the two must stay equal.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_URL = "key_url";
    private DiyVideoView mVideoView;
    private ImageView ivPlay;
    private TextView tvPlayedTime;
    private TextView tvTotalTime;
    private SeekBar pb;
    private ConstraintLayout clOverlay;
    /**
     * Filled from the player on a size change; refreshPortraitScreen later overwrites mVideoWidth
     * with the computed display width.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Width divided by height of the video, used to derive the missing display dimension.
     */
    private float scale = 0;
    private boolean isPortraitVideo = false;

    /**
     * Created in initTimer and shut down in onDestroy.
     */
    private ScheduledExecutorService scheduled;

    /**
     * Last recorded playback position in milliseconds, written by progress(), read by play() and
     * onPrepared, reset to 0 on completion.
     */
    int start1 = 0;
    /**
     * Cached duration in milliseconds; it stays at 0 until progress() reads a positive one.
     */
    int total = 0;


    /**
     * Packs the title and URL under the shared keys and starts this screen from the given context.
     */
    public static void runActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(KEY_TITLE));
        clOverlay = findViewById(R.id.cl_overlay);

        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        tvPlayedTime = findViewById(R.id.tv_played_time);

        pb = findViewById(R.id.pb);

        // The seek bar thumb is the ic_button drawable rescaled to 300 by 300 pixels.
        Drawable drawable = getNewDrawable(this, R.drawable.ic_button, 300, 300);
        pb.setThumb(drawable);
        tvTotalTime = findViewById(R.id.tv_total_time);

        mVideoView = findViewById(R.id.video_details);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // start1 is still 0 on first preparation and after completion, so one refresh
                // fills the seek bar maximum and labels before any timer tick.
                if (start1 == 0) {
                    progress();
                }
                // These listeners are attached here so they bind to the MediaPlayer that was just
                // prepared.
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        mVideoWidth = mp.getVideoWidth();
                        mVideoHeight = mp.getVideoHeight();
                        // Example: 1920x1080 gives landscape with a scale of about 1.778, and
                        // 720x1280 gives portrait with a scale of 0.5625.
                        isPortraitVideo = mVideoWidth < mVideoHeight;
                        scale = mVideoWidth / (float) mVideoHeight;
                        int screenH = ScreenUtils.getScreenHeight(VideoActivity.this);
                        refreshPortraitScreen(screenH);
                    }
                });
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // The seek bar follows the current position, not the buffered percent
                        // passed in.
                        pb.setProgress(mp.getCurrentPosition());
                    }
                });
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ivPlay.setImageResource(R.drawable.ic_play);
                // Returning false leaves the error to VideoView's own handling after the icon is
                // reset.
                return false;
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ivPlay.setImageResource(R.drawable.ic_play);
                // Clearing start1 makes the next play() start from the beginning instead of
                // seeking back to the old end position.
                start1 = 0;
                mVideoView.seekTo(0);
            }
        });

        findViewById(R.id.rl_video).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch flips the overlay between shown and gone; returning false lets the
                // event continue to other handlers.
                clOverlay.setVisibility(clOverlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                progress();
                return false;
            }
        });
        pb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek, because the setProgress calls in progress() also
                // reach this callback with fromUser false.
                if (fromUser) {
                    progress();
                    mVideoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The built-in media controller is removed so that only the custom overlay controls
        // playback.
        Uri uri = Uri.parse(getIntent().getStringExtra(KEY_URL));
        mVideoView.setMediaController(null);
        mVideoView.setVideoURI(uri);
        mVideoView.requestFocus();
        // Playback starts immediately, so the button shows the pause icon from the start.
        mVideoView.start();
        ivPlay.setImageResource(R.drawable.ic_pause);
        initTimer();
    }

    private void initTimer() {
        // A single background thread ticks every second, with the first tick after one second. It
        // refreshes only while playing, and both the check and the refresh run on the UI thread.
        scheduled = Executors.newSingleThreadScheduledExecutor();

        scheduled.scheduleAtFixedRate(new Runnable() {
                                          @Override
                                          public void run() {
                                              runOnUiThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      if (mVideoView.isPlaying()) {
                                                          progress();
                                                      }
                                                  }
                                              });
                                          }
                                      }
                , 1, 1, TimeUnit.SECONDS);
    }

    private void updateController() {
        if (clOverlay.getVisibility() == View.VISIBLE) {
            tvTotalTime.setText("" + mVideoView.getDuration());
            tvPlayedTime.setText("" + mVideoView.getCurrentPosition());
        }
    }

    //进度条
    private void progress() {
        // This is posted to the UI thread so that it is safe to call from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // getDuration reports -1 until the player is prepared, so the total is read again
                // on each refresh until it is positive, and the seek bar maximum is then set once.
                start1 = mVideoView.getCurrentPosition();
                if (total <= 0) {
                    total = mVideoView.getDuration();
                    pb.setMax(total);
                }
                tvPlayedTime.setText(transformationDate(start1));
                tvTotalTime.setText(transformationDate(total));
                pb.setProgress(start1);

            }
        });

    }


    /**
     * Pads only 0 to 9 with a leading zero: 7 gives "07", 12 gives "12", and -1 gives "-1".
     */
    private String changeString(int i) {
        String s;
        if (i >= 0 && i < 10) {
            s = "0" + i;
        } else {
            s = "" + i;
        }
        return s;
    }


    /**
     * Converts milliseconds to hh:mm:ss with truncating division, for example 3725400 ms gives
     * 3725 s, which is 1 h, 2 min and 5 s, shown as "01:02:05". A duration of -1 shows as
     * "00:00:00", and hours are not capped at two digits.
     */
    private String transformationDate(int times) {
        int second = times / 1000;
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;
        String str = changeString(hh) + ":" + changeString(mm) + ":" + changeString(ss);
        return str;
    }


    //根据屏幕的高度来重置视频的宽高
    public void refreshPortraitScreen(int ScreenHeight) {
        // The step is skipped until both dimensions are known, which also keeps scale away from a
        // zero height.
        if (mVideoHeight > 0 && mVideoWidth > 0) {
            int videoH = ScreenHeight;
            // A portrait video fills the screen height, for example 1920 * 0.5625 = 1080 wide. A
            // landscape video fills the screen width, for example 1080 / 1.778 gives 607 high
            // after truncation.
            if (isPortraitVideo) {
                mVideoWidth = (int) (ScreenHeight * scale);
            } else {
                mVideoWidth = ScreenUtils.getScreenWidth(this);
                videoH = (int) (mVideoWidth / scale);
            }
            // The surface size and the view's measured size are both set to the same values before
            // a new layout is requested.
            mVideoView.getHolder().setFixedSize(mVideoWidth, videoH);
            mVideoView.setMeasure(mVideoWidth, videoH);
            mVideoView.requestLayout();
        }
    }

    private void play() {
        if (mVideoView != null) {
            mVideoView.start();
            // A nonzero start1 is the position recorded by the last refresh, so playback resumes
            // there and does not restart from zero.
            if (start1 != 0) {
                mVideoView.seekTo(start1);
            }
            ivPlay.setImageResource(R.drawable.ic_pause);
        }
    }

    private void pause() {
        if (mVideoView != null) {
            mVideoView.pause();
            ivPlay.setImageResource(R.drawable.ic_play);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses playback, and onResume does not restart it, so the user has to
        // tap play.
        pause();
    }

    @Override
    protected void onDestroy() {
        if (scheduled != null) {
            // Stops the one-second ticks so that no more refreshes are posted after the activity
            // is destroyed.
            scheduled.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                // The play button toggles on the player's live state, not on the icon shown.
                if (mVideoView.isPlaying()) {
                    pause();
                } else {
                    play();

                }
                break;
        }
    }

    /**
     * 调整拖动条滑块的大小
     */
    public BitmapDrawable getNewDrawable(Activity activity, int restId, int width, int height) {
        // Decodes the resource and scales it to exactly width by height with filtering, ignoring
        // the aspect ratio.
        final Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(),
                restId);
        Bitmap mbitmap = Bitmap.createScaledBitmap(bmp, width, height, true);

        BitmapDrawable d = new BitmapDrawable(mbitmap);

        Bitmap originalBmp = d.getBitmap();
        // A target density is set only when the bitmap carries none, so that the drawable sizes
        // itself against the screen's density.
        if (originalBmp.getDensity() == Bitmap.DENSITY_NONE) {
            d.setTargetDensity(activity.getResources().getDisplayMetrics());
        }
        return d;
    }


}
