/*
 * Pairs the left appointment card layout with BaseAppointCardMessageView and answers true to
 * isServerMsg, so the one base class draws this card as the service side.
 */
package com.mivaro.mobile.yunxin.ui.view.message.appointcard;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * An appointment card the service sent.
 */
public class AppointCardLeftMessageView extends BaseAppointCardMessageView {

    public AppointCardLeftMessageView(Context context) {
        // Built from code with no XML attributes; both constructors end in the base constructor.
        this(context, null);
    }

    public AppointCardLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_appoint_card_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
