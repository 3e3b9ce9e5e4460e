/*
 * Gives BaseVideoMessageView the left video layout and a true isServerMsg, which makes the base
 * class read the media JSON from msgContent1 on every bind.
 */
package com.mivaro.mobile.yunxin.ui.view.message.video;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A received short video.
 */
public class VideoLeftMessageView extends BaseVideoMessageView {

    public VideoLeftMessageView(Context context) {
        this(context, null);
    }

    public VideoLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_video_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
