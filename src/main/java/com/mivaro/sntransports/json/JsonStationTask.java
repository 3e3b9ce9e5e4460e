package com.mivaro.sntransports.json;

import com.mivaro.sntransports.bean.StationTask;

import java.util.List;

/**
 * Answer of the station-task query: the driver's current task, and the tasks still to come and
 * already done.
 */
public class JsonStationTask {
    private String returnCode;
    private String returnMessage;
    private StationTask currentTask;
    private List<StationTask> futureTaskList;
    private List<StationTask> pastTaskList;

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMessage() {
        return returnMessage;
    }

    public StationTask getCurrentTask() {
        return currentTask;
    }

    public List<StationTask> getFutureTaskList() {
        return futureTaskList;
    }

    public List<StationTask> getPastTaskList() {
        return pastTaskList;
    }
}
