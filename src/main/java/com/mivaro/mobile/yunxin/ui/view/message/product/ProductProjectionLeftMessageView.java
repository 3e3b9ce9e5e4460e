/*
 * Gives BaseProductProjectionMessageView the left projection layout and a true isServerMsg, the
 * only two answers that set it apart from ProductProjectionRightMessageView.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * Products the service projected into the chat.
 */
public class ProductProjectionLeftMessageView extends BaseProductProjectionMessageView {

    public ProductProjectionLeftMessageView(Context context) {
        this(context, null);
    }

    public ProductProjectionLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_product_projection_left_view;
    }

    @Override
    protected boolean isServerMsg() {
        return true;
    }
}
