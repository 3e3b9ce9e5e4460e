/*
 * Gives BaseOTOMessageView the right template card layout and a false isServerMsg;
 * OTOLeftMessageView differs only in its layout and that flag.
 */
package com.mivaro.mobile.yunxin.ui.view.message.oto;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A template (O2O) card the user sent.
 */
public class OTORightMessageView extends BaseOTOMessageView {

    public OTORightMessageView(Context context) {
        this(context, null);
    }

    public OTORightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_oto_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
