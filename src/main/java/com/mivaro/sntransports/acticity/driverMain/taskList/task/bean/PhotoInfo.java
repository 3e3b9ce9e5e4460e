package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

/**
 * A receipt photo of a store: the picture taken (sourcePath) and, once uploaded, its address (dataPath).
 */
public class PhotoInfo {
    private String sourcePath;
    private String dataPath;

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }
}
