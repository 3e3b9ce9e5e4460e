/*
 * Shows a received voice message. It supplies the left-side item layout and answers true to
 * isServerMsg, so the base always reads the media JSON from msgContent1.
 */
package com.mivaro.mobile.yunxin.ui.view.message.voice;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A received voice message.
 */
public class VoiceLeftMessageView extends BaseVoiceMessageView {

    public VoiceLeftMessageView(Context context) {
        this(context, null);
    }

    public VoiceLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_voice_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
