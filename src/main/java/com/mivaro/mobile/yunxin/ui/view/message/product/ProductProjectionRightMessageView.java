/*
 * Gives BaseProductProjectionMessageView the right projection layout and a false isServerMsg, the
 * only two answers that set it apart from ProductProjectionLeftMessageView.
 */
package com.mivaro.mobile.yunxin.ui.view.message.product;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * Products the user projected into the chat.
 */
public class ProductProjectionRightMessageView extends BaseProductProjectionMessageView {

    public ProductProjectionRightMessageView(Context context) {
        this(context, null);
    }

    public ProductProjectionRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_product_projection_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
