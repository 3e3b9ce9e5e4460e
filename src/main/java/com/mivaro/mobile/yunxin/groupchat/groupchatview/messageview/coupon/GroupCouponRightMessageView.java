/*
 * Supplies only the right-hand coupon layout and marks the row as not a server message. The coupon
 * content and actions come from BaseCouponGetMessageView, and no sender name or avatar is added
 * here.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.coupon;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A coupon the user sent to a group.
 */
public class GroupCouponRightMessageView extends BaseCouponGetMessageView {

    public GroupCouponRightMessageView(Context context) {
        this(context, null);
    }

    public GroupCouponRightMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_coupon_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
