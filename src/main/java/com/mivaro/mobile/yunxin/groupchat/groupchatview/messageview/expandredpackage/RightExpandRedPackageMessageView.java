/*
 * Right-side variant of the red-package message that only supplies its layout and reports
 * isServerMsg as false, so the base menu may add item 2 when MessageUtils allows cancel.
 */
package com.mivaro.mobile.yunxin.groupchat.groupchatview.messageview.expandredpackage;

import android.content.Context;
import android.util.AttributeSet;

import com.mivaro.mobile.yunxin.ui.R;

public class RightExpandRedPackageMessageView extends BaseExpandRedPackageMessageView {

    public RightExpandRedPackageMessageView(Context context){
        this(context, null);
    }

    public RightExpandRedPackageMessageView(Context context, AttributeSet attrs) {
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
