/*
 * Shows a voice message the user sent. It supplies the right-side item layout and answers false to
 * isServerMsg, so the base reads msgContent first and uses msgContent1 only when msgContent is
 * empty.
 */
package com.mivaro.mobile.yunxin.ui.view.message.voice;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A voice message the user sent.
 */
public class VoiceRightMessageView extends BaseVoiceMessageView {

    public VoiceRightMessageView(Context context) {
        this(context, null);
    }

    public VoiceRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_voice_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
