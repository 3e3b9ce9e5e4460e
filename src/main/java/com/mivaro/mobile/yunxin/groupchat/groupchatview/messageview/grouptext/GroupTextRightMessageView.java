/*
 * Supplies only the right-hand text layout and marks the row as not a server message. As a result,
 * the group base offers recall and delete rather than the forced delete, and no sender name is
 * added.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.grouptext;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A group text message the user sent.
 */
public class GroupTextRightMessageView extends BaseGroupTextMessageView {

    public GroupTextRightMessageView(Context context) {
        this(context, null);
    }

    public GroupTextRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_text_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
