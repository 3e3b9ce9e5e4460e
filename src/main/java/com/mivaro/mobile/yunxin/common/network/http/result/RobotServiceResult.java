/*
 * Holds the answer to a robot service request: a success flag fixed at construction and a message
 * template set afterwards, which stays null if the setter is never called.
 */
package com.mivaro.mobile.yunxin.common.network.http.result;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;

public class RobotServiceResult implements SuningNetResult {

    private RobotServiceMsgTemplate robotServiceMsg;
    private boolean result;

    public RobotServiceResult(boolean result) {
        this.result = result;
    }

    /**
     * Returns the same field as isSuccess. The generic getters below carry no payload, so the
     * template is read only through getRobotServiceMsg.
     */
    public boolean isResult() {
        return result;
    }

    public RobotServiceMsgTemplate getRobotServiceMsg() {
        return robotServiceMsg;
    }

    public void setRobotServiceMsg(RobotServiceMsgTemplate robotServiceMsg) {
        this.robotServiceMsg = robotServiceMsg;
    }

    @Override
    public boolean isSuccess() {
        return this.result;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }
}
