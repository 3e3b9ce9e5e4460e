/*
 * Wraps a list of OperateLog entries under one field; getLogList returns null until the list is
 * set.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import java.util.List;

public class LogList {
    /**
     * 操作日志
     */
    private List<OperateLog> logList;


    public List<OperateLog> getLogList() {
        return logList;
    }

    public void setLogList(List<OperateLog> logList) {
        this.logList = logList;
    }
}
