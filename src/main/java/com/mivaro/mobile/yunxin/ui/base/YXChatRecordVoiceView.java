/*
 * Turns a press-and-hold on a microphone image into a voice recording, shows a countdown and a
 * wave animation while it runs, and hands the result to a RecordListener. openVoice must be called
 * before the first press, because it supplies the activity used for toasts and playback and the
 * conversation whose channel id is passed to the recorder. The touch listener starts the
 * VoiceRecorder on press and shows a cancel popup while the finger is above the button. On release
 * it discards the recording, sends it, or shows a too-short popup. A Handler given to the recorder
 * brings countdown ticks and failure notices to the thread that created the view. When the count
 * runs out, the handler sends the recording and sets isSend, so the later release does not stop it
 * a second time.
 */
package com.mivaro.mobile.yunxin.ui.base;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.utils.common.DimenUtils;
import com.mivaro.mobile.yunxin.common.utils.common.FilesUtils;
import com.mivaro.mobile.yunxin.depend.impl.YunXinDepend;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.helper.media.VoicePlayManager;
import com.mivaro.mobile.yunxin.ui.helper.media.VoiceRecorder;
import com.mivaro.mobile.yunxin.ui.view.record.LineWaveVoiceView;

/**
 * 录音功能封装
 */
public class YXChatRecordVoiceView extends FrameLayout {
    /**
     * Handler message codes that only need to differ from each other; a message with any other
     * what value is read as a countdown tick.
     */
    private static final int MSG_CANCEL_VOICE_SHORT_TIP = 1;
    private static final int MSG_RECORD_FAILED = 0x80;
    private TextView mRecordTimeTV;
    private ImageView mRecordIV;
    private PopupWindow mVoiceShortPop;//按住说话时间太短
    private PopupWindow mVoiceCancelPop;//上滑取消发送
    /**
     * Receives tip texts and finished recordings; while it is null, every tip update and send is
     * silently dropped.
     */
    private RecordListener mListener;
    protected LineWaveVoiceView mWaveVoiceView;

    public YXChatRecordVoiceView(Context context) {
        this(context, null);
    }

    public YXChatRecordVoiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YXChatRecordVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // The handler passed here already exists, because field initializers run before the
        // constructor body.
        voiceRecorder = new VoiceRecorder(audioManager, micImageHandler);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_chat_record_voice_view, this);
        mRecordTimeTV = (TextView) findViewById(R.id.chat_tools_record_time_tv);
        mRecordIV = (ImageView) findViewById(R.id.chat_tools_record_iv);
        mWaveVoiceView = (LineWaveVoiceView) findViewById(R.id.horvoiceview);
        initListener();
    }


    protected ConversationEntity mConversation;
    /**
     * True once the countdown has sent the recording on its own. It is reset on each press and
     * stops ACTION_UP and ACTION_CANCEL from stopping or discarding that recording again.
     */
    protected boolean isSend;

    /**
     * Must run before the first press: the press handler reads the conversation's channel id, and
     * toasts are not shown without an activity.
     */
    public void openVoice(SuningBaseActivity suningBaseActivity, ConversationEntity conversation) {
        this.mActivity = suningBaseActivity;
        this.mConversation = conversation;
        setVisibility(VISIBLE);
    }

    public void closeVoice() {
        setVisibility(GONE);
    }

    private void initListener() {
        mRecordIV.setOnTouchListener(new PressToSpeakListen());
    }

    private void showRecordTime(int time) {
        SuningLog.d("time " + time);
        // Converts the remaining count into clock text. A count of 50 gives 61 - 50 = 11, shown as
        // "00:11", and 55 gives 6, padded to "00:06"; a count of 61 or more leaves the text
        // unchanged.
        int t = 61 - time;
        if (t > 0) {
            String time1 = "";
            if (t < 10) {
                time1 = "00:0" + t;
            } else {
                time1 = "00:" + t;
            }
            mRecordTimeTV.setText(time1);
        }
    }

    class PressToSpeakListen implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Returning false refuses the gesture, so no MOVE or UP events follow for it.
                    if (!FilesUtils.isSDCardMounted()) {
                        displayToast("无法访问SD卡");
                        return false;
                    }
                    mRecordTimeTV.setVisibility(VISIBLE);
                    mWaveVoiceView.setVisibility(VISIBLE);
                    mRecordTimeTV.setText("00:00");
                    mWaveVoiceView.startRecord(voiceRecorder);
                    isSend = false;
                    // Any exception while starting is treated as a missing microphone permission.
                    // The partial recording is discarded and the UI is put back to its idle state.
                    try {
                        v.setPressed(true);
                        // Stops any voice message that is playing before the recording starts.
                        if (VoicePlayManager.getInstance(mActivity).voiceIsPlaying()) {
                            VoicePlayManager.getInstance(mActivity).stopPlayVoice();
                        }
                        voiceRecorder.startRecording(mConversation.getChannelId(), voiceRecordListener);
                        updateRecordText("手指上滑，取消发送");
                    } catch (Exception e) {
                        v.setPressed(false);
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        displayToast("当您使用语音时需要系统授权麦克风访问权限");
                        updateRecordText("按住说话");
                        mWaveVoiceView.stopRecord();
                        mWaveVoiceView.setVisibility(GONE);
                        mRecordTimeTV.setVisibility(GONE);
                        return false;
                    }
                    // Returning true claims the gesture, so this listener gets the following MOVE
                    // and UP events.
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    // Y is relative to the button, so a negative value means the finger has slid
                    // above its top edge into the cancel zone.
                    if (event.getY() < 0) {
                        displayVoiceCancelPop();
                    } else {
                        hideVoiceCancelPop();
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    updateRecordText("按住说话");
                    v.setPressed(false);
                    hideVoiceCancelPop();
                    // Releasing in the cancel zone discards the recording without sending it.
                    if (event.getY() < 0) {
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                    } else {
                        // Skipped when the countdown has already sent the recording.
                        if (!isSend) {
                            try {
                                // The return value picks the outcome: a positive value sends,
                                // -1011 shows the microphone permission toast, and zero or any
                                // other negative value shows the too-short popup.
                                int ret = voiceRecorder.stopRecoding();
                                if (ret > 0) {
                                    YunXinDepend yunXinDepend = YunXinDepend.getInstance();
                                    yunXinDepend.setClickEvent("1430222");
                                    sendMessage();
                                } else if (ret == -1011) {
                                    displayToast("当您使用语音时需要系统授权麦克风访问权限");
                                } else {
                                    displayVoiceTooShortPop();
                                }
                            } catch (Exception e) {
                                displayToast("当您使用语音时需要系统授权麦克风访问权限");
                            }
                        }
                    }
                    updateRecordText(R.string.press_to_speak);
                    mWaveVoiceView.stopRecord();
                    mWaveVoiceView.setVisibility(GONE);
                    mRecordTimeTV.setVisibility(GONE);
                    return true;
                // A cancelled gesture discards the recording unless the countdown already sent it.
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    hideVoiceCancelPop();
                    if (voiceRecorder != null && !isSend) {
                        voiceRecorder.discardRecording();
                    }
                    updateRecordText(R.string.press_to_speak);
                    mWaveVoiceView.stopRecord();
                    mWaveVoiceView.setVisibility(GONE);
                    mRecordTimeTV.setVisibility(GONE);
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Called by the handler when the count reaches 1. It sends only when stopRecoding returns a
     * positive value and, unlike a release, shows no too-short popup otherwise.
     */
    public void sendTimeoutMsg() {
        hideVoiceTooShortPop();
        updateRecordText(R.string.press_to_speak);
        try {
            int ret = voiceRecorder.stopRecoding();
            if (ret > 0) {
                YunXinDepend yunXinDepend = YunXinDepend.getInstance();
                yunXinDepend.setClickEvent("1430222");
                sendMessage();
            }
        } catch (Exception e) {
            displayToast("当您使用语音时需要系统授权麦克风访问权限");
        }
    }

    /**
     * Last count read from a handler tick; -1 until a tick has been read.
     */
    protected int recordCountTime = -1;

    protected VoiceRecorder.OnVoiceRecordListener voiceRecordListener =
            new VoiceRecorder.OnVoiceRecordListener() {

                @Override
                public void onFailed() {
                    // The failure is posted through the handler, so the tip is reset on the
                    // handler's thread rather than on the calling thread.
                    micImageHandler.sendEmptyMessage(MSG_RECORD_FAILED);
                }
            };
    protected VoiceRecorder voiceRecorder;

    private Handler micImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_CANCEL_VOICE_SHORT_TIP) {
                hideVoiceTooShortPop();
                return;
            } else if (msg.what == MSG_RECORD_FAILED) {
                updateRecordText(R.string.press_to_speak);
                return;
            }
            // Ticks that arrive after recording has stopped are dropped, so they cannot change the
            // time text or send again.
            if (voiceRecorder != null && !voiceRecorder.isRecord()) {
                return;
            }
            // The tick's arg1 is the remaining count; a value of -1 is ignored.
            recordCountTime = msg.arg1;
            if (recordCountTime == -1) {
                return;
            }
            if (recordCountTime > 1) {
                showRecordTime(recordCountTime);
            } else {
                mRecordTimeTV.setText("00:00");
            }

            // Near the end, the tip shows a countdown one lower than the count: a count of 11
            // shows 10, and a count of 2 shows 1.
            if (recordCountTime < 12 && recordCountTime > 1) {
                SuningLog.d("recordCountTime " + recordCountTime);
                updateRecordText(getResources().getString(R.string.recoding_count_down) + " " + (recordCountTime - 1) + "”");
            }
            // When the count reaches 1, the recording is sent once. isSend blocks repeats from
            // later ticks and tells the release handler to leave the recording alone.
            if (recordCountTime <= 1 && !isSend) {
                isSend = true;
                sendTimeoutMsg();
                mWaveVoiceView.setVisibility(GONE);
                mRecordTimeTV.setVisibility(GONE);
            }
        }
    };
    private SuningBaseActivity mActivity;

    /**
     * Host callbacks: onShowVoiceTip receives each tip text, and onSendVoice receives the recorder
     * itself after a stop that returned a positive value.
     */
    public interface RecordListener {
        void onSendVoice(VoiceRecorder voiceRecorder);

        void onShowVoiceTip(String tip);
    }

    public void displayToast(String text) {
        if (mActivity != null) {
            mActivity.displayToast(text);
        }
    }


    /**
     * 语音时长太短
     */
    protected void displayVoiceTooShortPop() {
        // Hiding first clears the field, so a popup that was showing is rebuilt. Removing pending
        // hide messages keeps an earlier timer from closing the new popup early.
        hideVoiceTooShortPop();
        if (micImageHandler != null) {
            micImageHandler.removeMessages(MSG_CANCEL_VOICE_SHORT_TIP);
        }
        if (mVoiceShortPop == null) {
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_hint, null);
            int windowLength = DimenUtils.dip2px(getContext(), 120);
            // A 120dp square popup that does not take focus.
            mVoiceShortPop = new PopupWindow(popView, windowLength, windowLength);
            mVoiceShortPop.setFocusable(false);
            mVoiceShortPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            ColorDrawable popupdrawable = new ColorDrawable(getResources().getColor(R.color.transparent));
            mVoiceShortPop.setBackgroundDrawable(popupdrawable);
            mVoiceShortPop.setOutsideTouchable(true);
        }
        if (micImageHandler != null) {
            // Hides the popup after 2000 ms through MSG_CANCEL_VOICE_SHORT_TIP.
            micImageHandler.sendEmptyMessageDelayed(MSG_CANCEL_VOICE_SHORT_TIP, 2000);
        }
        // Shown centred in the window and raised by 67dp.
        mVoiceShortPop.showAtLocation(this, Gravity.CENTER, 0, -DimenUtils.dip2px(getContext(), 67));
    }

    /**
     * 语音上滑，取消发送语音
     */
    protected void displayVoiceCancelPop() {
        if (mVoiceCancelPop == null) {
            View popView = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_voice_cancel, null);
            int windowLength = DimenUtils.dip2px(getContext(), 120);
            mVoiceCancelPop = new PopupWindow(popView, windowLength, windowLength);
            mVoiceCancelPop.setFocusable(false);
            mVoiceCancelPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            ColorDrawable popupdrawable = new ColorDrawable(getResources().getColor(R.color.transparent));
            mVoiceCancelPop.setBackgroundDrawable(popupdrawable);
            mVoiceCancelPop.setOutsideTouchable(true);
        }
        // MOVE events arrive repeatedly, so the popup is shown only when it is not already up.
        if (!mVoiceCancelPop.isShowing()) {
            mVoiceCancelPop.showAtLocation(this, Gravity.CENTER, 0, -DimenUtils.dip2px(getContext(), 67));
        }
    }

    private void hideVoiceTooShortPop() {
        // Clearing the field after dismissing means the next display builds a new popup.
        if (mVoiceShortPop != null && mVoiceShortPop.isShowing()) {
            mVoiceShortPop.dismiss();
            mVoiceShortPop = null;
        }
    }

    private void hideVoiceCancelPop() {
        if (mVoiceCancelPop != null && mVoiceCancelPop.isShowing()) {
            mVoiceCancelPop.dismiss();
            mVoiceCancelPop = null;
        }
    }

    /**
     * Public variant taking a string resource; the private overload below takes ready text. Both
     * do nothing without a listener.
     */
    public void updateRecordText(int resId) {
        if (mListener != null) {
            mListener.onShowVoiceTip(getResources().getString(resId));
        }
    }

    private void updateRecordText(String text) {
        if (mListener != null) {
            mListener.onShowVoiceTip(text);
        }
    }

    /**
     * Does nothing without a listener; the recorder is handed over as it is.
     */
    public void sendMessage() {
        if (mListener != null) {
            mListener.onSendVoice(voiceRecorder);
        }
    }

    public void setRecordListener(RecordListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every pending handler message, including the delayed popup hide and any queued
        // ticks, so none run after the view leaves the window. It then discards any recording in
        // progress.
        super.onDetachedFromWindow();
        hideVoiceTooShortPop();
        if (micImageHandler != null) {
            micImageHandler.removeCallbacksAndMessages(null);
        }
        if (voiceRecorder != null) {
            voiceRecorder.discardRecording();
        }
    }
}
