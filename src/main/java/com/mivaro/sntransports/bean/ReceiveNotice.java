/*
 * Holds the details of one order notice: vehicle, user, remaining mileage and display time, then
 * task fields for plate, station, unloading count, entry/exit status and planned entry time. Every
 * field starts null and has a plain getter and setter. The getters for the task fields are grouped
 * ahead of their setters, and the remaining fields follow in pairs.
 */
package com.mivaro.sntransports.bean;

/**
 * 接单详情 实体类
 */

public class ReceiveNotice {

    //车牌号
    private String carCode;
    /**
     * User fields are kept separately from the carCode and plateNum vehicle fields, and nothing in
     * this class links them.
     */
    private String userName;
    private String userId;
    //剩余里程
    private String remainMileage;
    private String showTime;
    private String status;
    private String taskId;
    /**
     * plateNum is a separate field from carCode, and setting one leaves the other unchanged.
     */
    private String plateNum;
    private String regCarDesc;
    private String taskStatus;
    private String shippingCode;
    private String stationCode;
    /**
     * unloadingNum is the only boxed number here and may be null, so unboxing it to int without a
     * check throws a NullPointerException.
     */
    private Integer unloadingNum;
    private String inOutStatus;
    /**
     * The planned entry time is kept as a String with no format enforced.
     */
    private String planedInTime;

    public String getTaskId() {
        return taskId;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getRegCarDesc() {
        return regCarDesc;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public String getShippingCode() {
        return shippingCode;
    }

    public String getStationCode() {
        return stationCode;
    }

    public Integer getUnloadingNum() {
        return unloadingNum;
    }

    public String getInOutStatus() {
        return inOutStatus;
    }

    public String getPlanedInTime() {
        return planedInTime;
    }


    public String getStatus() {
        return status;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setRegCarDesc(String regCarDesc) {
        this.regCarDesc = regCarDesc;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public void setUnloadingNum(Integer unloadingNum) {
        this.unloadingNum = unloadingNum;
    }

    public void setInOutStatus(String inOutStatus) {
        this.inOutStatus = inOutStatus;
    }

    public void setPlanedInTime(String planedInTime) {
        this.planedInTime = planedInTime;
    }


    public String getCarCode() {
        return carCode;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRemainMileage() {
        return remainMileage;
    }

    public void setRemainMileage(String remainMileage) {
        this.remainMileage = remainMileage;
    }
}
