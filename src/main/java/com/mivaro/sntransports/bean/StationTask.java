/*
 * Holds one station task as a plain data record: the task, its vehicle, its carrier, one station's
 * code, order and load counts, the stations list, and planned and actual entry and exit times.
 * Every field is private and read or written only through its matching getter and setter, so any
 * caller can fill or read the object in any order. The class has no validation, no derived values
 * and no links between fields. Setting one field never changes another.
 */
package com.mivaro.sntransports.bean;

import java.sql.Timestamp;
import java.util.List;

/**
 * Mutable bean with a public no-argument constructor, so a mapper or a caller can create an empty
 * instance and then fill it through the setters.
 */
public class StationTask {
    private String id; // id
    private String taskId; // 任务编号
    private String regCarSysId; // 车辆系统编号
    /**
     * Unlike the timing fields below, the planned departure time is kept as a String, so nothing
     * here parses it or checks its format.
     */
    private String startDate; // 计划发车时间
    private String regCarDispatchOrder; // 车辆调度单据号
    private String userId; // 客商编号
    private String plateNum; // 车牌号
    private String carrier; // 承运商编号
    private String taskStatus; // 任务状态
    private String carCode; // 车辆编码
    /**
     * house starts as an empty string rather than null, so getHouse returns "" on a new object
     * until setHouse is called. setHouse(null) still stores null.
     */
    private String house = "";
    private String regCarId; // 车辆车牌号
    private String regCarDesc; // 车辆描述
    private String shippingCode; // 运输方式编号
    private String stationCode; // 站点编号
    private String stationDesc; // 站点描述
    private String stationOrder; // 站点顺序
    /**
     * loadingNum and unloadingNum are boxed Integers that stay null until set, so a missing count
     * differs from zero. Code that unboxes them into int must check for null first.
     */
    private Integer loadingNum; // 装载量
    private Integer unloadingNum; // 卸载量
    private String userName; // 承运商名称
    private String inOutStatus; // 出入场状态
    private String acquireFlag; // 开启接单标识
    /**
     * Each Timestamp field stores the object the setter receives, not a copy. Timestamp is
     * mutable, so changing that object later also changes what this task reports.
     */
    private Timestamp inTime; // 进场时间
    private Timestamp outTime; // 出场时间
    private Timestamp planedInTime; // 计划进场
    /**
     * clientInTime, sstInTime, clientOutTime and sstOutTime are kept separately from the planned
     * and actual in and out times. Nothing here compares them or keeps them in any order.
     */
    private Timestamp clientInTime;
    private Timestamp sstInTime;
    private Timestamp planedOutTime; // 计划出场
    private Timestamp clientOutTime;
    private Timestamp sstOutTime;
    private String userSysId;
    private String provider; // 提供商
    /**
     * stationList holds the list reference given to setStationList. It is null until that setter
     * runs.
     */
    private List<Station> stationList;
    /**
     * platForm also defaults to "" instead of null, so a new task reports an empty platform until
     * one is assigned.
     */
    private String platForm = ""; // 站台
    private Timestamp getTime; // 领单时间
    private Timestamp insertTime;
    private Timestamp updateTime;
    private String deleteFlag; // 删除标识
    /**
     * A primitive boolean, so it defaults to false when the setter is never called. Its accessors
     * are named isOverdue and setOverdue, so bean-style tools see the property as "overdue", not
     * "isOverdue".
     */
    private boolean isOverdue;// 任务是否过期
    private String comingPlatFormInfo;
    /**
     * serialNumber defaults to "", so getSerialNumber returns an empty string rather than null on
     * a new object.
     */
    private String serialNumber = ""; // 流水号

    /**
     * Returns the stored flag as is. Nothing here compares any time field with the current time.
     */
    public boolean isOverdue() {
        return isOverdue;
    }

    /**
     * Only stores the flag. No date check runs here, so the caller decides whether the task is
     * overdue.
     */
    public void setOverdue(boolean isOverdue) {
        this.isOverdue = isOverdue;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getRegCarSysId() {
        return regCarSysId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getRegCarDispatchOrder() {
        return regCarDispatchOrder;
    }

    public String getUserId() {
        return userId;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getCarCode() {
        return carCode;
    }

    public String getRegCarId() {
        return regCarId;
    }

    public String getRegCarDesc() {
        return regCarDesc;
    }

    public String getUserSysId() {
        return userSysId;
    }

    public String getUserName() {
        return userName;
    }

    public String getProvider() {
        return provider;
    }

    public String getCarrier() {
        return carrier;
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

    public String getStationDesc() {
        return stationDesc;
    }

    public String getStationOrder() {
        return stationOrder;
    }

    public Integer getLoadingNum() {
        return loadingNum;
    }

    public Integer getUnloadingNum() {
        return unloadingNum;
    }

    public String getPlatForm() {
        return platForm;
    }

    public String getHouse() {
        return house;
    }

    public String getAcquireFlag() {
        return acquireFlag;
    }

    public String getInOutStatus() {
        return inOutStatus;
    }

    public Timestamp getInTime() {
        return inTime;
    }

    public Timestamp getOutTime() {
        return outTime;
    }

    public Timestamp getPlanedInTime() {
        return planedInTime;
    }

    public Timestamp getClientInTime() {
        return clientInTime;
    }

    public Timestamp getSstInTime() {
        return sstInTime;
    }

    public Timestamp getPlanedOutTime() {
        return planedOutTime;
    }

    public Timestamp getClientOutTime() {
        return clientOutTime;
    }

    public Timestamp getSstOutTime() {
        return sstOutTime;
    }

    public Timestamp getGetTime() {
        return getTime;
    }

    public Timestamp getInsertTime() {
        return insertTime;
    }

    public Timestamp getUpdateTime() {
        return updateTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setRegCarSysId(String regCarSysId) {
        this.regCarSysId = regCarSysId;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setRegCarDispatchOrder(String regCarDispatchOrder) {
        this.regCarDispatchOrder = regCarDispatchOrder;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setCarCode(String carCode) {
        this.carCode = carCode;
    }

    public void setRegCarId(String regCarId) {
        this.regCarId = regCarId;
    }

    public void setRegCarDesc(String regCarDesc) {
        this.regCarDesc = regCarDesc;
    }

    public void setUserSysId(String userSysId) {
        this.userSysId = userSysId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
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

    public void setStationDesc(String stationDesc) {
        this.stationDesc = stationDesc;
    }

    public void setStationOrder(String stationOrder) {
        this.stationOrder = stationOrder;
    }

    public void setLoadingNum(Integer loadingNum) {
        this.loadingNum = loadingNum;
    }

    public void setUnloadingNum(Integer unloadingNum) {
        this.unloadingNum = unloadingNum;
    }

    public void setPlatForm(String platForm) {
        this.platForm = platForm;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public void setInOutStatus(String inOutStatus) {
        this.inOutStatus = inOutStatus;
    }

    /**
     * Stores the reference as given. Passing null clears the actual entry time, and nothing checks
     * it against outTime or the planned times.
     */
    public void setInTime(Timestamp inTime) {
        this.inTime = inTime;
    }

    public void setOutTime(Timestamp outTime) {
        this.outTime = outTime;
    }

    public void setPlanedInTime(Timestamp planedInTime) {
        this.planedInTime = planedInTime;
    }

    public void setClientInTime(Timestamp clientInTime) {
        this.clientInTime = clientInTime;
    }

    public void setSstInTime(Timestamp sstInTime) {
        this.sstInTime = sstInTime;
    }

    public void setPlanedOutTime(Timestamp planedOutTime) {
        this.planedOutTime = planedOutTime;
    }

    public void setClientOutTime(Timestamp clientOutTime) {
        this.clientOutTime = clientOutTime;
    }

    public void setSstOutTime(Timestamp sstOutTime) {
        this.sstOutTime = sstOutTime;
    }

    public void setGetTime(Timestamp getTime) {
        this.getTime = getTime;
    }

    public void setInsertTime(Timestamp insertTime) {
        this.insertTime = insertTime;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * acquireFlag is a free-form String. Its allowed values are not checked here, so the code that
     * reads it must handle unexpected or null values.
     */
    public void setAcquireFlag(String acquireFlag) {
        this.acquireFlag = acquireFlag;
    }

    public String getDeleteFlag() {
        return deleteFlag;
    }

    /**
     * deleteFlag is stored as given with no check of its value. Setting it does not remove the
     * object from stationList or from any other collection.
     */
    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    /**
     * Returns the list that was stored, not a copy, so adding or removing elements through it also
     * changes this task's stations. It returns null if setStationList was never called.
     */
    public List<Station> getStationList() {
        return stationList;
    }

    /**
     * The list is not copied, so the caller and this object share the same list after the call.
     */
    public void setStationList(List<Station> stationList) {
        this.stationList = stationList;
    }

    public String getComingPlatFormInfo() {
        return comingPlatFormInfo;
    }

    public void setComingPlatFormInfo(String comingPlatFormInfo) {
        this.comingPlatFormInfo = comingPlatFormInfo;
    }

}
