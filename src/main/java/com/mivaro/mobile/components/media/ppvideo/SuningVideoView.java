/*
 * Wraps an embedded player view in a FrameLayout together with a custom media controller, and
 * exposes playback control and listener hooks to callers. Player callbacks arrive in
 * mPlayerStatusListener, which forwards selected events as Messages to mHandler. The handler
 * updates the single status code mVideoStatus through onVideoStatus, which decides which middle
 * controls (play, reload, loading) the controller shows and then notifies the status listener.
 * Public calls such as startPlay, start, pause and retryVideo drive the player, set the status
 * directly, and request or abandon audio focus. attachIn registers a view-less LifecycleFragment
 * so that the host's pause, resume and destroy pause, restart and tear down playback.
 */
package com.mivaro.mobile.components.media.ppvideo;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.pplive.videoplayer.BasePlayerStatusListener;
import com.pplive.videoplayer.PPTVView;
import com.mivaro.mobile.components.R;
import com.mivaro.mobile.components.media.view.LifecycleFragment;
import com.mivaro.mobile.components.media.view.VideoInfo;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Implements MediaPlayerControl so the controller reads state from, and sends commands to, this
 * view rather than the player directly.
 */
public class SuningVideoView extends FrameLayout implements MediaController.MediaPlayerControl, LifecycleFragment.LifecycleListener {

    private static final String TAG = "SNPPVideoView";
    private PPTVView mVideoView;
    private FrameLayout mVideoContainer;
    private Context mContext;
    private String mVideoPath;
    //页面暂停时是否正在播放，恢复时据此重新开始播放
    private boolean isPlayingWhenStop;
    //视频状态：-1 默认，1 暂停，2 错误，3 打断加载，4 播放中，5 播放完成
    private int mVideoStatus = -1;
    /**
     * Set and cleared only by the buffer start and end messages in mHandler. It decides whether
     * the loading indicator shows, and whether a middle-button click first interrupts loading.
     */
    private boolean isOnBuffering;
    /**
     * Read only when startPlay builds its play parameters, so a change takes effect at the next
     * startPlay call.
     */
    private boolean mLoopPlay = false;
    private SuningMediaController mMediaController;
    private LifecycleFragment mLifecycleFragment;
    private String mVideoTitle;
    private IPPMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IPPMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IPPMediaPlayer.OnErrorListener mOnErrorListener;
    private IPPMediaPlayer.OnVideoProgressChangeListener mProgressListener;
    private ISNPPMediaController.OnVisibleChangedListener mOnVisibleChangeListener;

    /**
     * Receives every code passed to onVideoStatus, including 3, which no other listener in this
     * class reports.
     */
    private IPPMediaPlayer.OnVideoStatusChangeListener mVideoStatusChangeListener;

    public SuningVideoView(Context context) {
        super(context);
        init(context);
    }

    public SuningVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SuningVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the status has already been set to 5. It stops the player without a reset and
     * hides the controller, so only the middle play button, made visible by status 5, remains.
     */
    private void onVideoCompleted() {
        if (mVideoView != null) {
            mVideoView.stop(false);
        }
        mMediaController.hide();
    }

    /**
     * 使控制器尺寸与视图尺寸保持一致
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        SuningLog.d(this,"onSizeChanged[w:" + w + ",h:" + h + "]");
        // Size is copied only when the controller already has layout params; requestLayout makes
        // the new width and height take effect.
        if (mMediaController.getLayoutParams() != null) {
            mMediaController.getLayoutParams().width = w;
            mMediaController.getLayoutParams().height = h;
            mMediaController.requestLayout();
        }
    }

    @Deprecated
    public void setRender(int render) {
    }

    /**
     * The fully qualified class name, passed as the tag in errorStatic's failure report.
     */
    private static final String BUSY_TAG = SuningVideoView.class.getName();

    /**
     * The layout must be inflated before the findViewById calls, because the container, player
     * view and controller all come from it. Binding the controller to this view (setMediaPlayer)
     * means its queries go through isPlaying, getDuration and the other overrides here. The
     * controller starts hidden.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.cpt_layout_ppvideo_player, this);
        mVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);
        mVideoView = (PPTVView) findViewById(R.id.view_pp_video_view);
        mMediaController = (SuningMediaController) findViewById(R.id.view_pp_video_controller);
        //设置默认背景色
        setBackgroundColor(Color.BLACK);
        mMediaController.setEnabled(true);
        //屏蔽标题栏
        mMediaController.setTitleEnable(false);

        mVideoView.initVideoView(context, null);
        mMediaController.setMediaPlayer(this);
        mMediaController.setAnchorView(this);
        mMediaController.hide();
        mMediaController.setMiddlePlayClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Interrupting a load sets status 3, so isPlaying turns false and the click always
                // ends in start(). For example, while buffering mid-video: status 3, then start()
                // sees position > 0, resumes and sets status 4 again.
                if (isOnBuffering) {//加载状态时点击已打断加载操作
                    onVideoStatus(3);
                }
                if (isPlaying()) {
                    pause();
                } else {
                    start();
                }
            }
        });
        mMediaController.setMiddleReloadClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                retryVideo();
            }
        });
        mMediaController.setOnVisibleChangedListener(new ISNPPMediaController.OnVisibleChangedListener() {
            @Override
            public void onVisibleChanged(boolean visible) {
                // While playing, the middle play button follows the controller's visibility; in
                // any other state it stays visible.
                if (isPlaying()) {
                    mMediaController.setMiddlePlayVisibility(visible ? VISIBLE : GONE);
                } else {
                    mMediaController.setMiddlePlayVisibility(VISIBLE);
                }

                if (mOnVisibleChangeListener != null) {
                    mOnVisibleChangeListener.onVisibleChanged(visible);
                }
            }
        });
        // From here on, player events reach mHandler through mPlayerStatusListener.
        mVideoView.setOnPlayerStatusListener(mPlayerStatusListener);

    }

    /**
     * Null or empty paths are stored as they are. Any other path is parsed only to check its
     * scheme.
     */
    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
        if (!TextUtils.isEmpty(mVideoPath)) {
            Uri uri = Uri.parse(mVideoPath);
            if (HTTPS.equalsIgnoreCase(uri.getScheme())) {
                mVideoPath = "http" + uri.toString().substring(HTTPS.length());
            }
        }
    }

    public void setVideoURI(Uri videoURI) {
        if (videoURI == null) {
            return;
        }
        String videoPath = videoURI.toString();
        setVideoPath(videoPath);
    }

    /**
     * Does nothing without a path. Otherwise it starts the player from its beginning through
     * playUrl.
     */
    public void startPlay() {
        if (TextUtils.isEmpty(mVideoPath)) {
            return;
        }
        try {
            // The SDK init flag is static, so it is shared by every instance; after destory clears
            // it, this call initializes the SDK again.
            if (!PPVideoConfig.mIsInit) {
                PPVideoConfig.initPPSDK(mContext);
            }

            // With looping on, the format call yields "&islooping=1", because the empty prefix is
            // followed by '&'; without looping the parameter stays empty.
            String playParam = "";
            if (mLoopPlay) {
                playParam = String.format("%s&%s=%s", playParam, PP_PLAY_ARG_ISLOOPING, PP_PLAY_ARG_ISLOOPING_DEFAULT);
            }
            mVideoView.playUrl(getContext(), mVideoPath, playParam);
            // Status 4 is set as soon as playUrl returns, before the player reports its start;
            // MSG_PLAY_START later sets 4 again. If playUrl throws, the status is left unchanged.
            onVideoStatus(4);
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            SuningLog.e("SNPPVideoView", "startPlay error:" + e.getMessage());
        }
    }

    /**
     * Used by the reload button. When the player reports a position past 0 it continues from
     * there; otherwise it plays again from the start. Either way the status becomes 4 at once.
     */
    public void retryVideo() {
        if (mVideoView != null) {
            if (mVideoView.getCurrentPosition() > 0) {
                mVideoView.resume();
            } else {
                mVideoView.replay();
            }
            onVideoStatus(4);
        }
    }

    /**
     * Always replays from the start, unlike retryVideo, which may resume.
     */
    public void restart() {
        if (mVideoView != null) {
            mVideoView.replay();
            onVideoStatus(4);
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public boolean hasStart() {
        return isPlaying();
    }

    @Override
    public void start() {
        // Does nothing while the status is 4. A positive player position means paused mid-video,
        // so playback resumes; at position 0 it falls back to startPlay, which needs a path.
        if (mVideoView != null && !isPlaying()) {
            if (mVideoView.getCurrentPosition() > 0) {
                mVideoView.resume();
                onVideoStatus(4);
                AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            } else {
                startPlay();
            }
        }
    }

    /**
     * Acts only when the status is 4. The player is paused with false, the status becomes 1, and
     * audio focus is released.
     */
    public void pause() {
        if (mVideoView != null && isPlaying()) {
            mVideoView.pause(false);
            onVideoStatus(1);
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        }
    }

    /**
     * Starts again only when onPause recorded that playback was running.
     */
    public void resume() {
        if (isPlayingWhenStop) {
            start();
        }
    }

    /**
     * The player's duration is multiplied by 1000, as MediaPlayerControl expects milliseconds; a
     * value of 120 returns 120000.
     */
    public int getDuration() {
        if (mVideoView != null) {
            return (int) mVideoView.getDuration() * 1000;
        }
        return 0;
    }

    public int getCurrentPosition() {
        if (mVideoView == null) {
            return 0;
        }
        return mVideoView.getCurrentPosition();
    }

    /**
     * Integer division turns milliseconds into whole seconds before seeking, so seekTo(65500)
     * calls seek(65).
     */
    public void seekTo(int milliseconds) {
        if (mVideoView != null) {
            SuningLog.e("seekTo===" + milliseconds / 1000);
            mVideoView.seek(milliseconds / 1000);
        }
    }

    /**
     * True only for status 4, whatever the player itself is doing. Each call writes a log line.
     */
    public boolean isPlaying() {
        SuningLog.e("isplaying==" + mVideoStatus);
        return mVideoStatus == 4;
    }

    /**
     * Fixed answers: no buffer percentage, and pausing and seeking are reported as unsupported.
     */
    public int getBufferPercentage() {
        return 0;
    }

    public boolean canPause() {
        return false;
    }

    public boolean canSeekBackward() {
        return false;
    }

    public boolean canSeekForward() {
        return false;
    }

    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Sets the status and rebuilds the middle controls from it. Status 4 shows the play button
     * only when the controller is showing and nothing is buffering. Status 1 and 5 always show
     * play, and status 2 shows reload. Status -1, 3 and any other code hide both.
     */
    public void onVideoStatus(int videoStatus) {
        SuningLog.e(TAG, "onVideoStatus==" + videoStatus);
        this.mVideoStatus = videoStatus;
        int playVisi = GONE;
        int reloadVisi = GONE;
        switch (this.mVideoStatus) {
            case 4://视频播放中
                if (mMediaController.isShowing() && !isOnBuffering) {
                    playVisi = VISIBLE;
                }
                break;
            case 1://视频暂停
            case 5://播放完成
                playVisi = VISIBLE;
                break;
            case 2://播放错误
                reloadVisi = VISIBLE;
                break;
            default:
                break;

        }
        mMediaController.setMiddlePlayVisibility(playVisi);
        mMediaController.setMiddleReloadVisibility(reloadVisi);
        int loadingVisi = GONE;
        // The loading indicator needs buffering and status 4 together; buffering with status 1
        // shows nothing.
        if (isOnBuffering && isPlaying()) {
            loadingVisi = VISIBLE;
        }
        mMediaController.setMiddleLoadingVisibility(loadingVisi);
        mMediaController.updatePlayState();

        if (this.mVideoStatusChangeListener != null) {
            this.mVideoStatusChangeListener.onVideoStatusChanged(this.mVideoStatus);
        }
    }

    private void setMiddleLoadingVisibility(int visibility) {
        mMediaController.setMiddleLoadingVisibility(visibility);
    }

    /**
     * A Handler made with no Looper binds to the thread that constructs this view. Player events
     * posted through sendMessage are therefore handled there, where the controller's views are
     * updated.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // arg1 carries the first value from onProgressUpdate; the controller refreshes its
                // own progress from this view.
                case PPVideoConfig.MSG_UPDATE_PROGRESS://播放进度
                    mMediaController.setProgress();
                    if (mProgressListener != null) {
                        mProgressListener.onProgressChanged(msg.arg1);
                    }
                    break;
                // arg1 and arg2 are the error number and parameter from onError. Status 2 shows
                // the reload button, and the failure is also reported through errorStatic.
                case PPVideoConfig.MSG_PLAY_ERROR://播放错误
                    onVideoStatus(2);
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(msg.arg1, msg.arg2);
                    }
                    errorStatic();
                    break;
                // Buffering only redraws the controls while status is 4; in other states the flag
                // is stored and used at the next status change.
                case PPVideoConfig.MSG_PLAY_BUFFER_START://缓冲开始
                    isOnBuffering = true;
                    if (isPlaying()) {
                        onVideoStatus(4);
                    }
                    break;
                case PPVideoConfig.MSG_PLAY_BUFFER_END://缓冲结束
                    isOnBuffering = false;
                    if (isPlaying()) {
                        onVideoStatus(4);
                    }
                    break;
                // Audio focus is requested again once the source is ready.
                case PPVideoConfig.MSG_PLAY_PREPARED://播放资源准备
                    if (mOnPreparedListener != null) {
                        mOnPreparedListener.onPrepared();
                    }
                    AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                    am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
                    break;
                // Status 5 is set before onVideoCompleted stops the player, so listeners and
                // isCompleted already see completion.
                case PPVideoConfig.MSG_PLAY_COMPLETE://播放结束
                    onVideoStatus(5);
                    onVideoCompleted();
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion();
                    }
                    break;
                // The info listener gets a null player and extra 0, with the rendering-start code
                // as the event type.
                case PPVideoConfig.MSG_PLAY_START://播放开始
                    onVideoStatus(4);
                    if (mOnInfoListener != null) {
                        mOnInfoListener.onInfo(null, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                    }

                    break;

                default:
                    break;

            }
        }
    };

    private static final String HTTPS = "https";
    //该参数为1时表示循环播放，为其他值时不循环播放。
    private static final String PP_PLAY_ARG_ISLOOPING = "islooping";
    private static final String PP_PLAY_ARG_ISLOOPING_DEFAULT = "1";
    /**
     * mHandler is final and assigned at construction, so the null check never skips a message.
     */
    private void sendMessage(Message msg) {
        if (mHandler != null) {
            mHandler.sendMessage(msg);

        }
    }


    /**
     * Only onStarted, onBufferStart, onBufferEnd, onCompletion, onError, onPrepared and
     * onProgressUpdate post messages to mHandler; the other callbacks log or do nothing.
     */
    BasePlayerStatusListener mPlayerStatusListener = new BasePlayerStatusListener() {
        @Override
        public void onAdLoading() {
        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onAdFinished() {

        }

        @Override
        public void onAdClick(String adline, int status) {
        }

        @Override
        public void onAdHasLink(boolean hasLink) {

        }

        @Override
        public void onAdError(int code, int adType) {
        }

        @Override
        public void onPauseAdView() {

        }

        @Override
        public void onPauseAdFinished() {

        }

        /**发送log回调*/
        @Override
        public void onSubmitPeerLog(String logKey) {
            SuningLog.e(TAG, "onSubmitPeerLog:s>>" + logKey);
        }

        @Override
        public void onStoped() {
            SuningLog.e(TAG, "onStoped");
        }

        @Override
        public void onSizeChanged(int i, int i1) {
            SuningLog.e(TAG, "onSizeChanged:i>>" + i);
            SuningLog.e(TAG, "onSizeChanged:i1" + i1);
        }

        @Override
        public void onStatus(int i) {//返回播放引擎状态
            SuningLog.e(TAG, "onStatus:" + i);
        }

        @Override
        public void onStarted() {//播放开始回调
            SuningLog.e(TAG, "onStarted");
            Message msg = Message.obtain();
            msg.what = PPVideoConfig.MSG_PLAY_START;
            sendMessage(msg);
        }

        @Override
        public void onLoading(boolean isP2pLoading) {
            SuningLog.e(TAG, "onLoading:" + isP2pLoading);
        }

        @Override
        public void onBufferStart() {//开始缓冲的时候调用
            SuningLog.e(TAG, "onBufferStart:");
            Message msg = Message.obtain();
            msg.what = PPVideoConfig.MSG_PLAY_BUFFER_START;
            sendMessage(msg);
        }

        @Override
        public void onBufferingUpdate(int i) {//视频播放缓冲回调 i （百分比）
            SuningLog.e(TAG, "onBufferingUpdate:" + i);
        }

        @Override
        public void onBufferEnd() {//缓冲结束的时候调用
            SuningLog.e(TAG, "onBufferEnd");
            Message msg = Message.obtain();
            msg.what = PPVideoConfig.MSG_PLAY_BUFFER_END;
            sendMessage(msg);

        }

        @Override
        public void onCompletion() {//播放完毕时调用
            SuningLog.e(TAG, "onCompletion");
            Message msg = Message.obtain();
            msg.what = PPVideoConfig.MSG_PLAY_COMPLETE;
            sendMessage(msg);
        }

        @Override
        public void onError(int i, int i1, int i2) {//视频播放错误回调i error number i1 parameter i2 detail
            SuningLog.e(TAG, "onError:i>>" + i);
            SuningLog.e(TAG, "onError:i1>>" + i1);
            SuningLog.e(TAG, "onError:i2>>" + i2);
            // The third error value (i2) is only logged, not passed on.
            Message msg = Message.obtain();
            msg.what = PPVideoConfig.MSG_PLAY_ERROR;
            msg.arg1 = i;
            msg.arg2 = i1;
            sendMessage(msg);
        }

        @Override
        public void onPrepared() {//视频播放准备完成时调用
            SuningLog.e(TAG, "onPrepared:" + mVideoStatus);
            Message msg = Message.obtain();
            msg.what = PPVideoConfig.MSG_PLAY_PREPARED;
            sendMessage(msg);
        }

        @Override
        public void onProgressUpdate(int i, int i1) {//播放进度返回
            SuningLog.e(TAG, "onProgressUpdate:>>i" + i);
            SuningLog.e(TAG, "onProgressUpdate:>>i1" + i1);
            // Only the first progress value reaches the listener; i1 is only logged.
            Message msg = Message.obtain();
            msg.what = PPVideoConfig.MSG_UPDATE_PROGRESS;
            msg.arg1 = i;
            sendMessage(msg);
        }

        @Override
        public void onPlayInfoErrorCode(String code, String xmlStream) {
            SuningLog.e(TAG, "onPlayInfoErrorCode:+s>>>>" + xmlStream);
        }//错误日志获取方式

        @Override
        public void onAdSizeChanged(int width, int height) {
        }

        @Override
        public void onAdCountDown(int second) {
        }

        @Override
        public void onAdWebViewVisibleChanged(int visible) {

        }

        @Override
        public void onResolutionChanged(int resloution) {
            SuningLog.e(TAG, "onResolutionChanged");
        }

        @Override
        public void onSeekComplete(int i, int i1) {
            SuningLog.e(TAG, "onSeekComplete:i>>" + i);
            SuningLog.e(TAG, "onSeekComplete:i1>>" + i1);
        }

        @Override
        public void onVideoLoop() {

        }

        @Override
        public void onStatisticInfo(Map<String, String> map, int i) {

        }

        @Override
        public void onSeekStartFromUser() {

            SuningLog.e(TAG, "onSeekStartFromUser");
        }

        @Override
        public void changFtStart(int ft) {
        }

        @Override
        public void changFtEnd(int ft) {
        }

        @Override
        public void onGetFirstKeyFrame(int firstFrameTime) {

        }
    };

    /**
     * 对外部暴露控制方法
     */
    public void destory() {
        try {
            if (mVideoView == null) {
                return;
            }
            // The SDK flag is static, so this tears down the SDK for every instance; another
            // view's next startPlay initializes it again. Exceptions here are logged and
            // swallowed, so the focus release may be skipped.
            if (PPVideoConfig.mIsInit) {
                PPVideoConfig.unintPPSDK(mContext);
            }
            mVideoView.unInitVideoView();
            // Detaching the listener stops further player events from reaching mHandler.
            mVideoView.setOnPlayerStatusListener(null);
            this.release();
            AudioManager am = (AudioManager) getContext().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            am.abandonAudioFocus(null);
        } catch (Exception e) {
            SuningLog.e("SNPPVideoView", "destory exception" + e.getMessage());
        }
    }

    public void release() {
        if (mVideoView != null) {
            mVideoView.release();
        }
    }

    public void stop(boolean reset) {
        if (mVideoView != null) {
            mVideoView.stop(reset);
        }
    }

    public void attachIn(Activity activity) {
        attachIn(activity.getFragmentManager());
    }

    public void attachIn(Fragment fragment) {
        attachIn(fragment.getFragmentManager());
    }

    /**
     * At most one lifecycle fragment with LifecycleFragment.TAG is kept per manager. If none
     * exists, this view's fragment is added and committed. If it is already this view's own
     * fragment, only the listener is registered. A foreign fragment is removed and replaced.
     */
    public void attachIn(FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment old = fragmentManager.findFragmentByTag(LifecycleFragment.TAG);
        if (old == null) {
            // 注册该组件view的生命周期
            if (mLifecycleFragment == null) {
                mLifecycleFragment = new LifecycleFragment();
            }
            ft.add(mLifecycleFragment, LifecycleFragment.TAG);
            mLifecycleFragment.addLifecycleListener(this);
            ft.commitAllowingStateLoss();
        } else {
            if (old == mLifecycleFragment) {
                mLifecycleFragment.addLifecycleListener(this);
            } else {
                ft.remove(old);
                if (mLifecycleFragment == null) {
                    mLifecycleFragment = new LifecycleFragment();
                }
                // Only this branch commits the transaction; when mLifecycleFragment is already
                // added elsewhere, the queued removal of old is not committed.
                if (!mLifecycleFragment.isAdded()) {
                    ft.add(mLifecycleFragment, LifecycleFragment.TAG);
                    mLifecycleFragment.addLifecycleListener(this);
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onResume() {
        resume();
    }

    @Override
    public void onPause() {
        // Records whether playback was running so that onResume restarts only what the pause
        // interrupted.
        if (isPlaying()) {
            isPlayingWhenStop = true;
            pause();
        } else {
            isPlayingWhenStop = false;
        }
    }

    @Override
    public void onStop() {
        // do nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // do nothing
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // do nothing
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // do nothing
    }

    @Override
    public void onDestroy() {
        // Host destruction fully tears down the player and the shared SDK through destory.
        destory();
    }

    public VideoInfo getVideoInfo() {
        // A null path is reported as an empty string; position, playing, mute and completed are
        // read at call time.
        VideoInfo videoInfo = new VideoInfo(
                TextUtils.isEmpty(mVideoPath) ? "" : mVideoPath,
                mVideoTitle,
                getCurrentPosition(),
                isPlaying(),
                isMute(),
                isCompleted()
        );
        return videoInfo;
    }

    /**
     * Takes over another view's player so playback continues without reloading. Both views detach
     * the player from their containers. This view adopts the player and routes its events to its
     * own handler, and the player is added to this container.
     */
    public void proceedWith(SuningVideoView videoView) {
        if (videoView == null) return;
        videoView.removeVideoView();
        removeVideoView();
        // The field in videoView is not cleared, so both views now reference the same player
        // object.
        mVideoView = videoView.mVideoView;
        mVideoView.setOnPlayerStatusListener(mPlayerStatusListener);
        mVideoContainer.addView(mVideoView);
    }

    /**
     * 设置音量
     *
     * @param volume [0,1]
     */
    public void setVolume(float volume) {
        if (mVideoView != null) {
            mVideoView.setVolume(volume);
        }
    }

    /**
     * 获取当前音量
     *
     * @return volume [0,1]
     */
    public float getVolume() {
        return mVideoView != null ? mVideoView.getVolume() : 0f;
    }

    /**
     * Also reports muted when there is no player, because getVolume then returns 0.
     */
    public boolean isMute() {
        return getVolume() == 0f;
    }

    public void setLoopPlay(boolean loop) {
        this.mLoopPlay = loop;
    }

    /**
     * True only after MSG_PLAY_COMPLETE; any later status change clears it.
     */
    public boolean isCompleted() {
        return this.mVideoStatus == 5;
    }

    public int getVideoStatus() {
        return this.mVideoStatus;
    }

    public void setErrorText(String text) {
        mMediaController.setErrorInfo(text);
    }

    public void showCoverImage(String coverUrl) {
        if (mMediaController != null) {
            mMediaController.showCoverImage(coverUrl);
        }
    }

    public void showCoverImage(String coverUrl, ImageView.ScaleType scaleType) {
        if (mMediaController != null) {
            mMediaController.showCoverImage(coverUrl, scaleType);
        }
    }

    public void hideCoverImage() {
        if (mMediaController != null) {
            mMediaController.hideCoverImage();
        }
    }

    public void hideMediaController() {
        if (mMediaController != null) {
            mMediaController.hide();
        }
    }


    public void setMuteEnable(boolean muteEnable) {
        setMute(muteEnable);
    }

    public void setControllerBg(String color) {
        mMediaController.setControllerBg(color);
    }

    /**
     * Muting sets volume 0 and unmuting sets full volume 1, so any earlier partial volume is not
     * restored.
     */
    public void setMute(boolean isMute) {
        setVolume(isMute ? 0f : 1f);
    }

    public void setTitleLayoutEnable(boolean isEnable) {
        mMediaController.setTitleEnable(isEnable);
    }

    public void setVideoTitle(String title) {
        mVideoTitle = title;
        mMediaController.setTitle(title);
    }

    /**
     * Only detaches the player view from the container; the player itself is not released.
     */
    public void removeVideoView() {
        mVideoContainer.removeView(mVideoView);
    }

    public void setOnBackListener(OnClickListener listener) {
        mMediaController.setOnBackClickListener(listener);
    }

    /**
     * Enabling and disabling only toggle visibility between VISIBLE and GONE.
     */
    public void setMediaControllerEnable(boolean enable) {
        mMediaController.setVisibility(enable ? VISIBLE : GONE);

    }

    public void setOnVisibleChangedListener(ISNPPMediaController.OnVisibleChangedListener listener) {
        mOnVisibleChangeListener = listener;
    }

    private IMediaPlayer.OnInfoListener mOnInfoListener;

    /** Told of {@link IMediaPlayer#MEDIA_INFO_VIDEO_RENDERING_START} when playback has started. */
    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        this.mOnInfoListener = listener;
    }

    /** Sets the path and starts playing at once. */
    public void startVideoViewImmediate(String videoPath) {
        setVideoPath(videoPath);
        startPlay();
    }

    public void setOnVideoStatusChangeListener(IPPMediaPlayer.OnVideoStatusChangeListener listener) {
        this.mVideoStatusChangeListener = listener;
    }

    public void setOnFullScreenListener(OnClickListener onFullScreenListener) {
        mMediaController.setOnFullScreenListener(onFullScreenListener);
    }

    public void setFullScreenEnable(boolean enable) {
        mMediaController.setFullScreenEnable(enable);
    }

    public void setOnCompletionListener(IPPMediaPlayer.OnCompletionListener onCompletionListener) {
        this.mOnCompletionListener = onCompletionListener;
    }

    public void setOnPreparedListener(IPPMediaPlayer.OnPreparedListener onPreparedListener) {
        this.mOnPreparedListener = onPreparedListener;
    }

    public void setOnErrorListener(IPPMediaPlayer.OnErrorListener onErrorListener) {
        this.mOnErrorListener = onErrorListener;
    }

    public void setOnVideoProgressChangeListener(IPPMediaPlayer.OnVideoProgressChangeListener listener) {
        this.mProgressListener = listener;
    }

    public void setBottomProgressEnable(boolean enable) {
        mMediaController.setBottomProgressEnable(enable);
    }

    public void setKeepLastFrame(boolean isKeepLastFrame) {
        if (mVideoView != null) {
            mVideoView.setKeepLastFrame(isKeepLastFrame);
        }
    }

    public void setBottomControlEnable(boolean enable) {
        mMediaController.setBottomControlEnable(enable);
    }

    /**
     * Available from API 21 on, and only once the player exposes a texture view. The outline
     * provider rounds and clips that view's corners.
     */
    public void setRoundCorners(final float radius) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mVideoView == null || mVideoView.getTextureView() == null) {
                return;
            }
            ViewOutlineProvider provider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline's size comes from the view's visible rect on screen, placed at
                    // 0,0. A visible rect from (10,20) to (330,200) gives an outline of
                    // (0,0,320,180) with the given radius.
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    int leftMargin = 0;
                    int topMargin = 0;
                    Rect selfRect = new Rect(leftMargin, topMargin, rect.right - rect.left - leftMargin, rect.bottom - rect.top - topMargin);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outline.setRoundRect(selfRect, radius);
                    }
                }
            };
            mVideoView.getTextureView().setOutlineProvider(provider);
            mVideoView.getTextureView().setClipToOutline(true);
        }
    }

    public PPTVView getPPTVView() {
        return mVideoView;
    }

    public void setOnVideoClickListener(SuningMediaController.OnVideoClickListener listener) {
        if (mMediaController != null) {
            mMediaController.setOnVideoClickListener(listener);
        }
    }

    /**
     * Sends a fixed module name, tag and code with the localized error text; the text stays empty
     * when no context is available.
     */
    private void errorStatic() {
        String errorInfo = "";
        if (getContext() != null) {
            errorInfo = getContext().getString(R.string.cpt_play_ppvideo_error);
        }
        PPBusyStatistic.fail("basic-ppPlayer", BUSY_TAG, null, "basic-ppPlayer-20001", errorInfo, null);
    }
}
