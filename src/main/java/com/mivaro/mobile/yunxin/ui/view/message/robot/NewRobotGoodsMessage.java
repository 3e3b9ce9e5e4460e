package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A goods answer of the service robot: the template title, hint lines and the menu.
 */
public class NewRobotGoodsMessage extends RobotMenuMessageView {

    public NewRobotGoodsMessage(Context context) {
        this(context, null);
    }

    public NewRobotGoodsMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getRobotEventSource() {
        return "newRobotGoods";
    }
}
