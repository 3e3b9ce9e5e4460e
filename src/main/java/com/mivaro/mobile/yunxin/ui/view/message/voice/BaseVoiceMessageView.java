/*
 * Shows a voice message as a bubble labelled with its length in seconds. A tap plays or stops it,
 * and a long press opens the menu. showMessage takes the media JSON from the message, keeps its
 * url in mVoiceUrl and writes the duration into the bubble; playOrStop hands that url to the
 * shared VoicePlayManager. Subclasses pick the layout and, through isServerMsg, which content
 * field holds the JSON.
 */
package com.mivaro.mobile.yunxin.ui.view.message.voice;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.ui.R;
import com.mivaro.mobile.yunxin.ui.base.SuningBaseActivity;
import com.mivaro.mobile.yunxin.ui.helper.media.VoicePlayManager;
import com.mivaro.mobile.yunxin.ui.utils.ViewUtils;
import com.mivaro.mobile.yunxin.ui.view.message.BaseStateMessageView;

import java.util.List;

import org.json.JSONObject;

/**
 * A voice message: a bubble with the length in seconds; a tap plays the voice, a second tap
 * stops it. The content is the media JSON ({"url", "size", "duration"}); a sent voice keeps it
 * in msgContent, a received one in msgContent1.
 */
public abstract class BaseVoiceMessageView extends BaseStateMessageView {

    protected TextView mVoiceView;
    protected String mVoiceUrl;
    /**
     * Url last handed to the player. It is static, so it is shared by every voice row rather than
     * kept per view.
     */
    private static String sPlayingUrl;

    public BaseVoiceMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findView() {
        super.findView();
        mVoiceView = (TextView) findViewById(R.id.chat_voice);
        if (mVoiceView != null) {
            mVoiceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    playOrStop();
                }
            });
            mVoiceView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showMenu();
                    // Returning true consumes the long press, so the click listener does not also
                    // fire and start playback.
                    return true;
                }
            });
        }
    }

    @Override
    public void showMessage(SuningBaseActivity that, MsgEntity message, ConversationEntity curConversation,
                            List<MsgEntity> msgList, int position) {
        super.showMessage(that, message, curConversation, msgList, position);
        if (message == null || mVoiceView == null) {
            return;
        }
        // Received voices always read msgContent1; sent voices read msgContent and fall back to
        // msgContent1 when it is empty.
        String content = isServerMsg() || TextUtils.isEmpty(message.getMsgContent()) ? message.getMsgContent1() : message.getMsgContent();
        JSONObject media = null;
        // Empty or unparseable content leaves media null, which gives no url and an empty length
        // label instead of an exception.
        try {
            media = TextUtils.isEmpty(content) ? null : new JSONObject(content);
        } catch (Exception e) {
            media = null;
        }
        mVoiceUrl = media == null ? null : media.optString("url");
        int duration = media == null ? 0 : media.optInt("duration");
        // A duration of 7 is shown as 7 followed by a double quote; a missing, zero or negative
        // duration leaves the label empty.
        ViewUtils.setViewText(mVoiceView, duration > 0 ? duration + "\"" : "");
    }

    /**
     * Stops any voice that is playing. If that voice was this row's url, the tap ends there, which
     * makes a second tap turn playback off. Otherwise this row's voice starts, so tapping B while
     * A plays switches to B. An empty url plays nothing.
     */
    protected void playOrStop() {
        VoicePlayManager manager = VoicePlayManager.getInstance(context);
        if (manager.voiceIsPlaying()) {
            manager.stopPlayVoice();
            if (TextUtils.equals(sPlayingUrl, mVoiceUrl)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(mVoiceUrl)) {
            sPlayingUrl = mVoiceUrl;
            manager.playVoice(mVoiceUrl);
        }
    }

    @Override
    protected void voiceEarpiece() {
        setSpeakerphoneOn(false);
    }

    @Override
    protected void voiceSpeaker() {
        setSpeakerphoneOn(true);
    }

    private void setSpeakerphoneOn(boolean on) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
        }
    }

    /**
     * Speaker or earpiece (whichever is not in use), delete, and recall while it is allowed.
     */
    @Override
    public int[] getMenuItems() {
        if (mMessage == null) {
            return null;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Offers the route not in use: with the speakerphone on the item is earpiece, otherwise
        // speaker, also when no AudioManager is available.
        int outputItem = audioManager != null && audioManager.isSpeakerphoneOn() ? MenuItemType.TYPE_VOICE_EARPIECE
                : MenuItemType.TYPE_VOICE_SPEAKER;
        // Recall is added only in the chat fragment, when MessageUtils allows it for this message
        // and the chat type is "1".
        if (isChatFragment() && MessageUtils.isShowCancelOption(mMessage) && "1".equals(mMessage.getChatType())) {
            return new int[]{outputItem, MenuItemType.TYPE_DELETE, MenuItemType.TYPE_CANCEL};
        }
        return new int[]{outputItem, MenuItemType.TYPE_DELETE};
    }

    @Override
    protected String getMenuCopyText() {
        return null;
    }
}
