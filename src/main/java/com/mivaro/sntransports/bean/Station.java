/*
 * Holds one station stop of a task: codes, description, order, loading and unloading counts,
 * platform, house, and planned and actual in and out times. Every field starts as an empty string,
 * so its getter returns non-null text unless a setter or the parser stores null. Each value passes
 * through its getter and setter unchanged.
 */
package com.mivaro.sntransports.bean;

/**
 * 车俩详情
 */

public class Station {

    private String taskId="";
    private String inOutStatus="";
    private String stationCode="";
    private String stationDesc="";
    /**
     * Order and counts are strings, so they compare as text: "10" sorts before "2" unless callers
     * parse them to numbers first.
     */
    private String stationOrder="";
    private String loadingNum="";
    private String unloadingNum="";
    private String platForm="";
    private String house="";
    /**
     * Planned and recorded times are separate fields with no format enforced, and an empty string
     * is the unset value.
     */
    private String planedInTime="";
    private String planedOutTime="";
    /**
     * The jump status is free text with no allowed values checked here.
     */
    private String jumpStatus="";
    private String inTime="";
    private String outTime="";

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getInOutStatus() {
        return inOutStatus;
    }

    public void setInOutStatus(String inOutStatus) {
        this.inOutStatus = inOutStatus;
    }

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationDesc() {
        return stationDesc;
    }

    public void setStationDesc(String stationDesc) {
        this.stationDesc = stationDesc;
    }

    public String getStationOrder() {
        return stationOrder;
    }

    public void setStationOrder(String stationOrder) {
        this.stationOrder = stationOrder;
    }

    public String getLoadingNum() {
        return loadingNum;
    }

    public void setLoadingNum(String loadingNum) {
        this.loadingNum = loadingNum;
    }

    public String getUnloadingNum() {
        return unloadingNum;
    }

    public void setUnloadingNum(String unloadingNum) {
        this.unloadingNum = unloadingNum;
    }

    public String getPlatForm() {
        return platForm;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getPlanedInTime() {
        return planedInTime;
    }

    public void setPlanedInTime(String planedInTime) {
        this.planedInTime = planedInTime;
    }

    public String getPlanedOutTime() {
        return planedOutTime;
    }

    public void setPlanedOutTime(String planedOutTime) {
        this.planedOutTime = planedOutTime;
    }

    public String getJumpStatus() {
        return jumpStatus;
    }

    public void setJumpStatus(String jumpStatus) {
        this.jumpStatus = jumpStatus;
    }

    public String getInTime() {
        return inTime;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }
}
