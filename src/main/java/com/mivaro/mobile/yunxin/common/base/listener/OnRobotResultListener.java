package com.mivaro.mobile.yunxin.common.base.listener;

import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;

/** Answer of the service robot to a command. */
public interface OnRobotResultListener {
    void onResult(RobotServiceMsgTemplate result, boolean success, MsgEntity entity);
}
