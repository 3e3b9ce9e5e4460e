package com.mivaro.mobile.yunxin.ui.view.message.xiaobing;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.view.message.robot.RobotMenuMessageView;

/**
 * A reply of the chit-chat robot: its text, or the template hint and menu when it sent one.
 */
public class XiaoBingLeftMessageView extends RobotMenuMessageView {

    public XiaoBingLeftMessageView(Context context) {
        this(context, null);
    }

    public XiaoBingLeftMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getRobotEventSource() {
        return "xiaobing";
    }
}
