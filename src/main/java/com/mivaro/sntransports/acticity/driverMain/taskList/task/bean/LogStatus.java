package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

/**
 * One status of a station in the operation log: type 2, 5, 6 or 7, and when it was done.
 */
public class LogStatus {
    private String type;
    private String operateTime;

    public String getType() {
        return type;
    }

    public String getOperateTime() {
        return operateTime;
    }
}
