package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import java.util.List;

/**
 * Operation log of one station (site code and name) with its statuses.
 */
public class OperateLog {
    private String site;
    private String name;
    private List<LogStatus> statusList;

    public String getSite() {
        return site;
    }

    public String getName() {
        return name;
    }

    public List<LogStatus> getStatusList() {
        return statusList;
    }
}
