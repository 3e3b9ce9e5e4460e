/*
 * Gives BaseOTOMessageView the left template card layout and a true isServerMsg;
 * OTORightMessageView differs only in its layout and that flag.
 */
package com.mivaro.mobile.yunxin.ui.view.message.oto;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A received template (O2O) card.
 */
public class OTOLeftMessageView extends BaseOTOMessageView {

    public OTOLeftMessageView(Context context) {
        this(context, null);
    }

    public OTOLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_oto_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
