package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A message of the service robot: the template title, its hint lines and the menu of questions.
 */
public class NewRobotMessageView extends RobotMenuMessageView {

    public NewRobotMessageView(Context context) {
        this(context, null);
    }

    public NewRobotMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getRobotEventSource() {
        return "newRobot";
    }
}
