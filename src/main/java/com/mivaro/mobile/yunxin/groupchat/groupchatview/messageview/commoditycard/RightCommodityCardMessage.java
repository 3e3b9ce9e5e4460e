/*
 * Supplies only the right-hand product card layout and marks the row as not a server message. All
 * binding of the card's content comes from BaseCommodityCardMessageView, so changes to what the
 * card shows belong there.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.commoditycard;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A product card the user sent to a group.
 */
public class RightCommodityCardMessage extends BaseCommodityCardMessageView {

    public RightCommodityCardMessage(Context context) {
        this(context, null);
    }

    public RightCommodityCardMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_commodity_card_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
