/*
 * Supplies the two choices the shared group video row leaves open. It picks the right-hand layout
 * resource and returns false from isServerMsg, so the base class treats the row as one of the
 * user's own messages.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.video;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A group video the user sent.
 */
public class GroupVideoRightMessageView extends BaseGroupVideoMessageView {

    public GroupVideoRightMessageView(Context context) {
        this(context, null);
    }

    public GroupVideoRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_video_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
