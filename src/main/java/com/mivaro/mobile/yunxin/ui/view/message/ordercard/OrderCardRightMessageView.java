/*
 * Hands BaseOrderCardMessageView the right order card layout and a false isServerMsg, the one side
 * on which the base class may offer cancel in the long-press menu.
 */
package com.mivaro.mobile.yunxin.ui.view.message.ordercard;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * An order card the user sent.
 */
public class OrderCardRightMessageView extends BaseOrderCardMessageView {

    public OrderCardRightMessageView(Context context) {
        this(context, null);
    }

    public OrderCardRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_order_card_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
