/*
 * Gives BaseTextMessageView the right text layout and a false isServerMsg; TextLeftMessageView
 * differs only in these two answers.
 */
package com.mivaro.mobile.yunxin.ui.view.message.text;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A text message the user sent.
 */
public class TextRightMessageView extends BaseTextMessageView {

    public TextRightMessageView(Context context) {
        this(context, null);
    }

    public TextRightMessageView(Context context, AttributeSet attrs) {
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
