/*
 * Shows a short video the user sent. It gives the shared video message base the right-side item
 * layout and answers false to isServerMsg.
 */
package com.mivaro.mobile.yunxin.ui.view.message.video;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A short video the user sent.
 */
public class VideoRightMessageView extends BaseVideoMessageView {

    public VideoRightMessageView(Context context) {
        this(context, null);
    }

    public VideoRightMessageView(Context context, AttributeSet attrs) {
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
