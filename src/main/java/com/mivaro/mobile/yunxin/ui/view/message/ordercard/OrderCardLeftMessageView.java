/*
 * Hands BaseOrderCardMessageView the left order card layout and a true isServerMsg, which in the
 * base class keeps cancel out of this card's long-press menu.
 */
package com.mivaro.mobile.yunxin.ui.view.message.ordercard;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * An order card the service sent.
 */
public class OrderCardLeftMessageView extends BaseOrderCardMessageView {

    public OrderCardLeftMessageView(Context context) {
        this(context, null);
    }

    public OrderCardLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_order_card_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
