/*
 * Records a short video in a VideoRecordView and hands the file to other in-process components by
 * local broadcast. The recorder reports to mOnRecordListener, which saves a PNG thumbnail on
 * success and turns each event into a message for mHandler. The handler drops messages once the
 * activity is finishing. Otherwise it broadcasts the file path together with the "from" extra read
 * in onCreate, or shows a failure toast and finishes, or shows or hides the back button. The
 * activity also finishes whenever it stops or the back button is tapped.
 */
package com.mivaro.mobile.yunxin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.R;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.common.utils.common.PictureUtils;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.view.VideoRecordView;

import java.io.File;

public class SmallVideoRecordActivity extends SuningBaseActivity implements View.OnClickListener {
    private final String TAG = SmallVideoRecordActivity.class.getSimpleName();
    private VideoRecordView mVideoRecordView;
    /**
     * The message codes are consecutive offsets from one base, so each what value is distinct
     * within this handler.
     */
    private final int MSG_RECORD_VIDEO_SUCCESS = 0x784000;
    private final int MSG_RECORD_VIDEO_FAILED = MSG_RECORD_VIDEO_SUCCESS + 1;
    private final int MSG_RELEASE_RECORD_CAMAER = MSG_RECORD_VIDEO_SUCCESS + 2;
    private final int MSG_RECORD_VIDEO_TO_SHORT = MSG_RECORD_VIDEO_SUCCESS + 3;
    private final int MSG_IS_RECORDING = MSG_RECORD_VIDEO_SUCCESS + 4;
    private int MSG_BACK_TO_RECORD = MSG_RECORD_VIDEO_SUCCESS + 5;
    /**
     * This is the action of the success broadcast, which carries the extras "path" and "from".
     */
    public static final String INTENT_ACTION_RECORD_SUCCESS = "intent.action.video.record.success";
    private SuningBaseActivity mActivity;
    private LinearLayout mBackView;
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SuningLog.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_small_video_recoder);
        // The value is only copied into the success broadcast, and it is null when the starter
        // gave no "from" extra.
        from = getIntent().getStringExtra("from");
        try {
            initView(getWindow().getDecorView());
        }catch (Exception e){
            // If view setup throws, a failure statistic is logged and the activity stays open with
            // no record listener attached.
            LogStatisticsUtils.getInstance(this).doLogStatisticsFail(this, "云信会话页面", "", LogStatisticsUtils.getLogCode("appyxvideo", "2100018"),"异常:");
        }}

    private void initView(View containerView){
        mVideoRecordView = (VideoRecordView)containerView.findViewById(R.id.videoView);
        mVideoRecordView.setOnRecordListener(mOnRecordListener);
        mBackView = (LinearLayout)findViewById(R.id.back);
        mBackView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        SuningLog.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing in onStop means that any switch away from this screen ends it rather than
        // leaving it in the back stack.
        finish();
    }

    @Override
    public String getStatisticsTitle() {
        return "云信消息-小视频";
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * toasts, broadcasts and view changes run on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after finish() are ignored, so no toast or broadcast comes from
            // a closing screen.
            if (mActivity == null || that == null || mActivity.isFinishing() || that.isFinishing()) {
                SuningLog.w(TAG, "_fun#handleMessage:current activity is finish!");
                return;
            }

            // This check stands apart from the else-if chain below, but a success message matches
            // none of those branches.
            if(msg.what == MSG_RECORD_VIDEO_SUCCESS) {
                File file = (File)msg.obj;
                Intent intent = new Intent(INTENT_ACTION_RECORD_SUCCESS);
                intent.putExtra("path", file.getAbsolutePath());
                intent.putExtra("from", from);
                // The local broadcast is delivered only inside this app's process.
                LocalBroadcastManager.getInstance(that).sendBroadcast(intent);
                finish();
            }

            if(msg.what == MSG_RECORD_VIDEO_FAILED) {
                if (mActivity != null) {
                    mActivity.displayToast("录制视频失败");
                }
                finish();
            }else if(msg.what == MSG_RECORD_VIDEO_TO_SHORT){
                if(mBackView != null) {
                    mBackView.setVisibility(View.VISIBLE);
                }
            }else if(msg.what == MSG_IS_RECORDING){
                if(mBackView != null) {
                    mBackView.setVisibility(View.GONE);
                }
            }else if(msg.what == MSG_BACK_TO_RECORD){
                if(mBackView != null) {
                    mBackView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    private VideoRecordView.OnRecordListener mOnRecordListener = new VideoRecordView.OnRecordListener() {
        @Override
        public void onRecordSuccess(File file) {
            SuningLog.i(TAG, "_fun#onRecordSuccess:file = "+file.getAbsolutePath());
            // A success callback counts only if the file exists and is non-empty. Otherwise it is
            // reported as a failure.
            if(file != null && file.exists() && file.length() > 0){
                Bitmap bitmap = PictureUtils.getVideoThumbnail(file.getAbsolutePath());
                if(bitmap != null && !bitmap.isRecycled()){
                    // The thumbnail name is the file name up to its first dot plus ".png", so
                    // "abc.mp4" gives "abc.png" and "v.1.mp4" gives "v.png". A name without a dot
                    // gets no thumbnail.
                    int index = file.getName().indexOf(".");
                    if(index != -1) {
                        String picname = file.getName().substring(0, index) + ".png";
                        // The thumbnail always goes to the cache video directory, and the success
                        // message is sent whether or not a thumbnail was saved.
                        PictureUtils.saveBitmap(bitmap, FilesUtils.cacheVideoDirectory() + picname);
                    }
                }
                Message msg = new Message();
                msg.what = MSG_RECORD_VIDEO_SUCCESS;
                msg.obj = file;
                mHandler.sendMessage(msg);
            }else{
                Message msg = new Message();
                msg.what = MSG_RECORD_VIDEO_FAILED;
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onRecordTimeTooShort() {
            mHandler.sendEmptyMessage(MSG_RECORD_VIDEO_TO_SHORT);
        }

        @Override
        public void onRecordFailed() {
            mHandler.sendEmptyMessage(MSG_RECORD_VIDEO_FAILED);
        }

        @Override
        public void onRecording() {
            mHandler.sendEmptyMessage(MSG_IS_RECORDING);
        }

        @Override
        public void onBackRecord(){
            mHandler.sendEmptyMessage(MSG_BACK_TO_RECORD);
        }
    };

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener.
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
