package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class TaskCountResponse implements Serializable {
    private String returnCode;
    private TaskCountBean returnData;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public TaskCountBean getReturnData() {
        return returnData;
    }

    public void setReturnData(TaskCountBean returnData) {
        this.returnData = returnData;
    }
}
