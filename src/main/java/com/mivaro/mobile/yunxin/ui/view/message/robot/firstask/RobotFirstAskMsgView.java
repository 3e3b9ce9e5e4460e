package com.mivaro.mobile.yunxin.ui.view.message.robot.firstask;

import android.content.Context;
import android.util.AttributeSet;
import com.mivaro.mobile.yunxin.ui.view.message.robot.RobotMenuMessageView;

/**
 * The first question the service robot offers when the chat opens: title, hint and the menu of questions.
 */
public class RobotFirstAskMsgView extends RobotMenuMessageView {

    public RobotFirstAskMsgView(Context context) {
        this(context, null);
    }

    public RobotFirstAskMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getRobotEventSource() {
        return "firstAsk";
    }
}
