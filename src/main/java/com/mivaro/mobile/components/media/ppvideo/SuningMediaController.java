/*
 * A touch overlay that controls a video player. It inflates a title bar and a middle area holding
 * the play/pause, loading and retry views. It also inflates a bottom bar with a seek bar, two
 * times and a full-screen button, plus a thin progress bar. Taps go through a GestureDetector to
 * onDown, which toggles the bottom bar or, when that bar is disabled, the middle button during
 * playback. mHandler hides these after a delay. setProgress maps the player's position onto a
 * 0–1000 scale for both bars. mPlayer is read without a null check in several paths, so
 * setMediaPlayer must run first.
 */
package com.mivaro.mobile.components.media.ppvideo;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivaro.mobile.components.R;
import com.mivaro.mobile.ebuy.snsdk.meteor.Meteor;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.Formatter;
import java.util.Locale;

public class SuningMediaController extends FrameLayout implements ISNPPMediaController, GestureDetector.OnGestureListener {

    /**
     * Delay in milliseconds before the bottom bar or the middle button hides itself.
     */
    private static final int DEFAULT_TIME_OUT = 3000;
    private static final int FADE_OUT = 1;
    private static final int SINGLE_TAP = 3;
    private static final int MIDDLE_PLAY_FADE_OUT = 2;


    private MediaController.MediaPlayerControl mPlayer;
    private LinearLayout mLayoutController;
    /* 标题栏 */
    private ViewGroup mTitleLayout;
    private TextView mTitleView;

    /* 中间控制部分 */
    private ViewGroup mMControlLayout;
    private ImageView mMPauseButton;
    private ProgressBar mMLoadingBar;
    private LinearLayout mReloadLayout;
    private TextView mTvReloadTip;
    private Button mBtnReload;

    /* 底部控制部分 */
    private ViewGroup mBControlLayout;
    private SeekBar mProgressBar;
    private TextView mTVCurrentTime;
    private TextView mTVTotalTime;
    private View mFullScreenButton;
    private ISNPPMediaController.OnVisibleChangedListener mVisibleChangedListener;
    private ProgressBar mBottomProgressBar;
    /* 底部控制部分End */

    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    /**
     * True while the user drags the seek bar. setProgress then leaves the bars alone, so the thumb
     * is not pulled back to the playing position.
     */
    private boolean mProgressDragging;
    private GestureDetector mGestureDetector;
    private View.OnClickListener mFullScreenListener;

    /**
     * When true, the thin bottom progress bar shows whenever the bottom controls are hidden.
     */
    private boolean mBottomProgressEnable = false;
    private ImageView mImgCover;
    /**
     * When false, taps toggle only the middle play button and leave the bottom controls alone.
     */
    private boolean mBottomControlEnable = true;
    private View mBackButton;

    public SuningMediaController(Context context) {
        super(context);
        init(context);
    }

    public SuningMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuningMediaController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mGestureDetector = new GestureDetector(getContext(), this);
        // Inflating with attachToRoot true makes the layout this view's children, so the
        // findViewById calls below search it.
        LayoutInflater.from(context).inflate(R.layout.cpt_ppvideo_extra_controller, this, true);
        mLayoutController = (LinearLayout) findViewById(R.id.cpt_ll_media_bootom_root);
        mTitleLayout = (ViewGroup) findViewById(R.id.rl_pp_video_title_extra);
        mTitleView = (TextView) mTitleLayout.findViewById(R.id.tv_pp_video_title_desc);
        mBackButton = mTitleLayout.findViewById(R.id.iv_pp_video_title_back);

        mMControlLayout = (ViewGroup) findViewById(R.id.fl_ppvideo_extra_middle_control);
        mMPauseButton = (ImageView) mMControlLayout.findViewById(R.id.ib_ppvideo_middle_play_pause);
        mReloadLayout = (LinearLayout) mMControlLayout.findViewById(R.id.layout_pp_play_error);
        mTvReloadTip = (TextView) mMControlLayout.findViewById(R.id.tv_ppvideo_extra_reload_tip);
        mBtnReload = (Button) mMControlLayout.findViewById(R.id.btn_error_retry);
        mReloadLayout.setVisibility(GONE);//GONE
        mMLoadingBar = (ProgressBar) mMControlLayout.findViewById(R.id.pb_ppvideo_extra_loading);
        mMLoadingBar.setVisibility(GONE);

        mBControlLayout = (ViewGroup) findViewById(R.id.fl_ppvideo_extra_bottom_control);
        mProgressBar = (SeekBar) mBControlLayout.findViewById(R.id.seekbar_ppvideo_mediacontroller_progress);
        mTVCurrentTime = (TextView) mBControlLayout.findViewById(R.id.tv_ppvideo_time_current);
        mTVTotalTime = (TextView) mBControlLayout.findViewById(R.id.tv_ppvideo_total_time);
        mFullScreenButton = mBControlLayout.findViewById(R.id.ib_ppvideo_full_screen);
        // mFullScreenListener is still null during construction, so this sets no listener yet;
        // setOnFullScreenListener attaches the real one.
        mFullScreenButton.setOnClickListener(mFullScreenListener);
        mImgCover = (ImageView) findViewById(R.id.iv_ppvideo_cover);

        mBottomProgressBar = (ProgressBar) findViewById(R.id.progressbar_pp_video_progress);

        mFormatBuilder = new StringBuilder();
        // The builder is shared with stringForTime, which empties it before each format so results
        // do not pile up.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Descendants are offered focus first; the controller takes focus only if none of them
        // wants it.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        requestFocus();
    }

    /**
     * Attached to the middle button by setAnchorView. After toggling playback it shows the bottom
     * bar, or restarts its hide timer, for DEFAULT_TIME_OUT.
     */
    private final OnClickListener mPauseListener = new OnClickListener() {
        public void onClick(View v) {
            doPauseResume();
            show(DEFAULT_TIME_OUT);
        }
    };

    private void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * view.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case MIDDLE_PLAY_FADE_OUT:
                    hideMiddlePlayBtn();
                    break;
                case SINGLE_TAP:
                    isDoubleClick = false;
            }
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * A disabled controller consumes no touches. Otherwise the gesture detector decides, and
     * onDown returning true keeps the rest of the gesture coming.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * For example, 3725000 ms is 3725 s, giving 1 h, 2 min, 5 s and the text "1:02:05". 65000 ms
     * gives "01:05". Hours never wrap.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    /**
     * Uses INVISIBLE, so the bar keeps its layout space. The title, thin bar and listener are
     * updated only if the bar was visible.
     */
    public void hide() {
        if (isShowing(mBControlLayout)) {
            mBControlLayout.setVisibility(INVISIBLE);
            onVisibleChanged(false);
        }
    }

    @Override
    public boolean isShowing() {
        return isShowing(mBControlLayout);
    }

    /**
     * The view argument is not used. This wires the middle button and the seek bar and sets both
     * bars to the 0–1000 scale that setProgress and the seek listener assume.
     */
    @Override
    public void setAnchorView(View view) {
        mMPauseButton.setOnClickListener(mPauseListener);
        mProgressBar.setOnSeekBarChangeListener(mSeekListener);
        mProgressBar.setMax(1000);
        mBottomProgressBar.setMax(1000);
    }

    public void setMediaPlayer(MediaController.MediaPlayerControl player) {
        mPlayer = player;
    }

    /**
     * Progress is refreshed before the bar appears. A timeout of 0 posts no hide and leaves any
     * pending one in place. Any other timeout replaces the pending FADE_OUT.
     */
    public void show(int timeout) {
        if (!isShowing(mBControlLayout)) {
            setProgress();
            mBControlLayout.setVisibility(VISIBLE);
            onVisibleChanged(true);
        }

        if (timeout != 0) {
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }

    }

    /**
     * For example, position 30000 of duration 120000 gives 1000 * 30000 / 120000 = 250. The long
     * arithmetic keeps 1000 * position from overflowing int. The buffer percentage (0–100) is
     * multiplied by 10 to reach the same scale. Returns the position, or 0 when there is no player
     * or a drag is in progress.
     */
    public int setProgress() {
        if (mPlayer == null || mProgressDragging) {
            return 0;
        }

        int position = mPlayer.getCurrentPosition();
        int duration = mPlayer.getDuration();
        if (duration > 0) {
            long pos = 1000L * position / duration;
            mProgressBar.setProgress((int) pos);
            showBottomProgress((int) pos);
        } else {
            mProgressBar.setProgress(0);
            showBottomProgress(0);
        }

        int percent = mPlayer.getBufferPercentage();
        mProgressBar.setSecondaryProgress(percent * 10);

        // A duration of 0 shows placeholders for both times.
        mTVTotalTime.setText(duration == 0 ? "--:--" : stringForTime(duration));
        if (duration == 0) {
            mTVCurrentTime.setText("--:--");
        } else {
            mTVCurrentTime.setText(stringForTime(position));
        }

        return position;
    }

    /**
     * The thin bar is written only while it is visible; while hidden it keeps its last value.
     */
    private void showBottomProgress(int progress) {
        if(mBottomProgressBar.getVisibility() == VISIBLE){
            mBottomProgressBar.setProgress(progress);
        }
    }

    public void show() {
        show(DEFAULT_TIME_OUT);
    }

    @Override
    public void updatePlayState() {
        updatePausePlay();
    }

    /**
     * Only the button is null-checked; mPlayer must already be set.
     */
    private void updatePausePlay() {
        if (mMPauseButton == null) {
            return;
        }

        if (mPlayer.isPlaying()) {
            mMPauseButton.setImageResource(R.drawable.cpt_ppvideo_media_embed_pause);
        } else {
            mMPauseButton.setImageResource(R.drawable.cpt_ppvideo_media_embed_play);
        }
    }

    public void setOnVisibleChangedListener(ISNPPMediaController.OnVisibleChangedListener listener) {
        mVisibleChangedListener = listener;
    }

    /**
     * Stored as well as applied, because init reads this field when the button is first found.
     */
    public void setOnFullScreenListener(View.OnClickListener listener) {
        this.mFullScreenListener = listener;
        if (mFullScreenButton != null) {
            mFullScreenButton.setOnClickListener(mFullScreenListener);
        }
    }

    public void setFullScreenEnable(boolean enabled) {
        mFullScreenButton.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Drives seeking from the seek bar and holds the bar on screen while it is dragged.
     */
    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        // Shows the controls for an hour (3600000 ms) so they stay up during the drag;
        // onStopTrackingTouch restores the normal timeout.
        public void onStartTrackingTouch(SeekBar bar) {
            show(3600000);
            mProgressDragging = true;
        }

        // Seeks on every user-driven change, not only on release. With duration 120000 and
        // progress 250, the new position is 120000 * 250 / 1000 = 30000 ms. Changes that come from
        // setProgress are ignored.
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }

            long duration = mPlayer.getDuration();
            long newposition = (duration * progress) / 1000L;
            SuningLog.e("onProgressChanged==onProgressChanged:" + newposition);
            mPlayer.seekTo((int) newposition);
            mTVCurrentTime.setText(stringForTime((int) newposition));
        }

        // The drag flag is cleared before setProgress so the bars are read from the player again.
        public void onStopTrackingTouch(SeekBar bar) {
            mProgressDragging = false;
            setProgress();
            show(DEFAULT_TIME_OUT);
        }
    };

    /**
     * Also disables the middle button and the seek bar; onTouchEvent then ignores touches as well.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mMPauseButton.setEnabled(enabled);
        mProgressBar.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Shows the middle button and schedules its hide after DEFAULT_TIME_OUT, replacing any pending
     * hide.
     */
    private void showMiddlePlayBtn() {
        if (!isShowing(mMPauseButton)) {
            setMiddlePlayVisibility(VISIBLE);
        }
        if (mHandler != null) {
            mHandler.removeMessages(MIDDLE_PLAY_FADE_OUT);
            Message msg = mHandler.obtainMessage(MIDDLE_PLAY_FADE_OUT);
            mHandler.sendMessageDelayed(msg, DEFAULT_TIME_OUT);
        }
    }

    /**
     * Hides the button only during playback, so it stays visible while paused.
     */
    private void hideMiddlePlayBtn() {
        if (isShowing(mMPauseButton) && mPlayer.isPlaying()) {
            setMiddlePlayVisibility(GONE);
        }
    }

    private boolean isShowing(View view) {
        return view.getVisibility() == VISIBLE;
    }

    private boolean isDoubleClick = false;

    /**
     * The title follows the bottom bar only when setTitleEnable(true) has stored Boolean true in
     * the title layout's tag. When enabled, the thin progress bar takes the opposite visibility of
     * the controls; otherwise it is kept GONE.
     */
    private void onVisibleChanged(boolean show) {
        boolean titleEnable;
        Object tag = mTitleLayout.getTag();
        if(tag != null && tag instanceof Boolean){
            titleEnable = (Boolean)tag;
        }else{
            titleEnable = false;
        }
        if (titleEnable) {
            mTitleLayout.setVisibility(show ? VISIBLE : INVISIBLE);
        }
        if (mBottomProgressEnable) {
            mBottomProgressBar.setVisibility(show ? GONE : VISIBLE);
        }else{
            mBottomProgressBar.setVisibility(GONE);
        }
        if (mVisibleChangedListener != null) {
            mVisibleChangedListener.onVisibleChanged(show);
        }
    }

    /**
     * The tag records the choice for onVisibleChanged. A disabled title is GONE, while the
     * auto-hide path uses INVISIBLE.
     */
    public void setTitleEnable(boolean enable) {
        mTitleLayout.setTag(enable);
        mTitleLayout.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * Color.parseColor throws IllegalArgumentException for an unknown colour string. That is
     * logged, and the background is left unchanged.
     */
    public void setControllerBg(String color) {
        try {
            mLayoutController.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            SuningLog.e(e.getMessage());
        }
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    /**
     * Replaces the pause/resume listener set by setAnchorView, so the call order decides which one
     * is active.
     */
    public void setMiddlePlayClickListener(View.OnClickListener listener) {
        mMPauseButton.setOnClickListener(listener);
    }

    public void setErrorInfo(CharSequence info) {
        mTvReloadTip.setText(info);
    }

    public void setMiddleReloadClickListener(View.OnClickListener listener) {
        mBtnReload.setOnClickListener(listener);
    }

    public boolean isLoadingVisible(){
        return mMLoadingBar.getVisibility() == VISIBLE;
    }

    public void setMiddleLoadingVisibility(int visibility) {
        mMLoadingBar.setVisibility(visibility);
    }

    public void setMiddleReloadVisibility(int visibility) {
        mReloadLayout.setVisibility(visibility);
    }

    public void setMiddlePlayVisibility(int visibility) {
        mMPauseButton.setVisibility(visibility);
    }

    /**
     * Acts on the down event rather than on a completed tap. When the bottom controls are disabled
     * and playback is paused, a touch changes nothing.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (mBottomControlEnable) {
            if (isShowing()) {
                hide();
            } else {
                show();
            }
        } else {
            if (mPlayer.isPlaying()) {
                if (isShowing(mMPauseButton)) {
                    hideMiddlePlayBtn();
                } else {
                    showMiddlePlayBtn();
                }
            }
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Called after onDown for the same tap, so the callback runs after the controls have toggled.
     * It returns false and consumes nothing further.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (mOnVideoClickListener != null) {
            mOnVideoClickListener.onVideoClick();
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    // 设置封面
    public void showCoverImage(String coverImageUrl) {
        // A null or empty URL hides the cover. Otherwise the cover is made visible at once while
        // Meteor loads the image into it.
        if (!TextUtils.isEmpty(coverImageUrl)) {
            mImgCover.setVisibility(VISIBLE);
            Meteor.with(getContext()).loadImage(coverImageUrl, mImgCover, R.drawable.video_cover_background);
        } else {
            hideCoverImage();
        }
    }

    /**
     * The scale type is set before loading, so it applies even when the URL is empty and the cover
     * is hidden.
     */
    public void showCoverImage(String coverImageUrl, ImageView.ScaleType scaleType) {
        mImgCover.setScaleType(scaleType);
        showCoverImage(coverImageUrl);
    }

    public void hideCoverImage() {
        mImgCover.setVisibility(GONE);
    }

    public void setBottomProgressEnable(boolean enable) {
        this.mBottomProgressEnable = enable;
    }

    public void setBottomControlEnable(boolean enable) {
        this.mBottomControlEnable = enable;
    }

    public interface OnVideoClickListener {
        void onVideoClick();
    }

    /**
     * Set through setOnVideoClickListener and notified from onSingleTapUp; it may stay null.
     */
    private OnVideoClickListener mOnVideoClickListener;

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        mOnVideoClickListener = listener;
    }
}
