package com.mivaro.mobile.yunxin.ui.view.message.robot;

import android.content.Context;
import android.util.AttributeSet;
import android.text.TextUtils;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;

/**
 * A message of the sales robot: title, hint and menu; a tapped channel of its channel list moves the chat there.
 */
public class SxyRobotMessageView extends RobotMenuMessageView {

    public SxyRobotMessageView(Context context) {
        this(context, null);
    }

    public SxyRobotMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getRobotEventSource() {
        return "sxy";
    }

    /**
     * The channel list of this message was tapped: the chat is handed to that channel.
     */
    public void sxyTransferOtherChannel(RobotMsgTemplate.ChannelObj channel, MsgEntity msgEntity) {
        if (mPresenter != null && channel != null && !TextUtils.isEmpty(channel.getName())) {
            mPresenter.changeToTransferOtherChannel(channel.getName());
        }
    }
}
