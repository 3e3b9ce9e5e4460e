/*
 * Gives BaseTextMessageView the left text layout and a true isServerMsg; TextRightMessageView
 * differs only in these two answers.
 */
package com.mivaro.mobile.yunxin.ui.view.message.text;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A received text message.
 */
public class TextLeftMessageView extends BaseTextMessageView {

    public TextLeftMessageView(Context context) {
        this(context, null);
    }

    public TextLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_text_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
