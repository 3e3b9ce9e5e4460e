/*
 * Reuses the order card binding of BaseOrderCardMessageView on a confirm layout marked as the
 * server side. It adds a send button that passes the same message content back to the presenter.
 */
package com.mivaro.mobile.yunxin.ui.view.message.ordercard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * The service asks whether this is the order meant: the card with a button that sends it as the user order card.
 */
public class OrderConfirmMessageView extends BaseOrderCardMessageView {

    public OrderConfirmMessageView(Context context) {
        this(context, null);
    }

    public OrderConfirmMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_order_confirm_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }

    @Override
    protected void findView() {
        super.findView();
        View confirm = findViewById(R.id.order_confirm_send);
        if (confirm != null) {
            confirm.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends only once a message is bound and its content has parsed as an order,
                    // so a hidden card with bad JSON sends nothing; the content goes out
                    // unchanged.
                    if (mPresenter != null && mMessage != null && mOrder != null) {
                        mPresenter.sendMessage(7, mMessage.getMsgContent(), null, "");
                    }
                }
            });
        }
    }
}
