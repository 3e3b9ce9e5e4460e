/*
 * Supplies the right-hand voice layout and returns false from isServerMsg. The shared group voice
 * row therefore offers recall and delete on it, and it shows no sender name or role.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.voice;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A group voice message the user sent.
 */
public class GroupVoiceRightMessageView extends BaseGroupVoiceMessageView {

    public GroupVoiceRightMessageView(Context context) {
        this(context, null);
    }

    public GroupVoiceRightMessageView(Context context, AttributeSet attrs) {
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
