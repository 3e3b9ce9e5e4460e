/*
 * Carries the details of one departure record: car, trailer, driver and route, planned in and out
 * times, request and audit data, and a list of per-day ticket counts. Every field except
 * nationNumList is a String, so times, weights and status codes stay as the text received and are
 * not parsed or checked here. It is Serializable with the default computed serial version, so
 * adding, removing or retyping a field changes that version and serialized copies of the old shape
 * no longer read.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data;

import java.io.Serializable;
import java.util.List;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class DepartInfoDetailsBean implements Serializable {
    /**
     * Kept as text next to weight; any arithmetic or comparison between the two needs parsing
     * first, and a null or non-numeric value has to be handled by whoever parses it.
     */
    private String actualWeight;
    private String auditReason;
    /**
     * A status code held as text; this class neither defines nor checks the allowed values.
     */
    private String auditStatus;
    private String auditTime;
    private String auditor;
    private String carNo;
    private String downCarType;
    private String driverName;
    private String lifnrName;
    /**
     * One TicketInfoBean per day; null when the reply lacks the list, so check it before
     * iterating.
     */
    private List<TicketInfoBean> nationNumList;
    private String phoneNo;
    /**
     * Plan times are plain strings, so ordering them as text only matches time order when both
     * share one fixed format.
     */
    private String planInTime;
    private String planOutTime;
    private String realOrderNum;
    private String requestReason;
    private String requestTime;
    private String requestUser;
    private String routeName;
    private String trailerNo;
    private String transportNo;
    /**
     * Stored as one String; this class does not split or resolve the reference it holds.
     */
    private String uploadImg;
    private String weight;
    private String zvedis;

    public String getActualWeight() {
        return actualWeight;
    }

    public void setActualWeight(String actualWeight) {
        this.actualWeight = actualWeight;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getAuditor() {
        return auditor;
    }

    public void setAuditor(String auditor) {
        this.auditor = auditor;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDownCarType() {
        return downCarType;
    }

    public void setDownCarType(String downCarType) {
        this.downCarType = downCarType;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getLifnrName() {
        return lifnrName;
    }

    public void setLifnrName(String lifnrName) {
        this.lifnrName = lifnrName;
    }

    public List<TicketInfoBean> getNationNumList() {
        return nationNumList;
    }

    public void setNationNumList(List<TicketInfoBean> nationNumList) {
        this.nationNumList = nationNumList;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPlanInTime() {
        return planInTime;
    }

    public void setPlanInTime(String planInTime) {
        this.planInTime = planInTime;
    }

    public String getPlanOutTime() {
        return planOutTime;
    }

    public void setPlanOutTime(String planOutTime) {
        this.planOutTime = planOutTime;
    }

    public String getRealOrderNum() {
        return realOrderNum;
    }

    public void setRealOrderNum(String realOrderNum) {
        this.realOrderNum = realOrderNum;
    }

    public String getRequestReason() {
        return requestReason;
    }

    public void setRequestReason(String requestReason) {
        this.requestReason = requestReason;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getRequestUser() {
        return requestUser;
    }

    public void setRequestUser(String requestUser) {
        this.requestUser = requestUser;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getTrailerNo() {
        return trailerNo;
    }

    public void setTrailerNo(String trailerNo) {
        this.trailerNo = trailerNo;
    }

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public String getUploadImg() {
        return uploadImg;
    }

    public void setUploadImg(String uploadImg) {
        this.uploadImg = uploadImg;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getZvedis() {
        return zvedis;
    }

    public void setZvedis(String zvedis) {
        this.zvedis = zvedis;
    }
}
