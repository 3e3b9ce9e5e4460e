/*
 * Holds the answer to the robot's first load: a success flag fixed at construction, plus a list of
 * chat labels and a service message template that are set afterwards and may stay null. isResult
 * and isSuccess read the same field, so either can be used.
 */
package com.mivaro.mobile.yunxin.common.network.http.result;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.yunxin.common.bean.ChatLabelEntity;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotServiceMsgTemplate;

import java.util.List;

public class RobotFirstLoadResult implements SuningNetResult {

    private List<ChatLabelEntity> labelEntityList;
    private boolean result;
    private RobotServiceMsgTemplate robotServiceMsg;

    public RobotFirstLoadResult(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }

    public List<ChatLabelEntity> getLabelEntityList() {
        return labelEntityList;
    }

    public void setLabelEntityList(List<ChatLabelEntity> labelEntityList) {
        this.labelEntityList = labelEntityList;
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

    /**
     * The payload is reached through the typed getters only; getData, getErrorCode and
     * getErrorMessage return null, 0 and null whatever was set.
     */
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
