/*
 * Supplies only the right-hand red package layout and marks the row as not a server message. All
 * binding of the red package comes from BaseRedPackageMessageView.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.redpackage;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.R;

/**
 * A red package card the user sent to a group.
 */
public class rightRedPackageMessageView extends BaseRedPackageMessageView {

    public rightRedPackageMessageView(Context context) {
        this(context, null);
    }

    public rightRedPackageMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_red_package_right_view;
    }

    @Override
    protected boolean isServerMsg() {
        return false;
    }
}
