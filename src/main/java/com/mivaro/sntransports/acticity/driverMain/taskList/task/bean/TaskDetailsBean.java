/*
 * Holds one task's details as strings (identifiers, route, vehicle, driver, dates and flags) plus
 * a list of StationInfoBean entries, and passes them between Android components as a Parcelable.
 * Every string field starts as an empty string, while the station list starts null. writeToParcel
 * writes the fields in one fixed sequence, with the list placed between isunload and lineIdentity.
 * The protected Parcel constructor, reached through CREATOR, must read them in exactly that
 * sequence. Fields declared near the top, such as planDockedTime or trailerNo, are written near
 * the end.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TaskDetailsBean implements Parcelable {

    public String getPlanDockedTime() {
        return planDockedTime;
    }

    public void setPlanDockedTime(String planDockedTime) {
        this.planDockedTime = planDockedTime;
    }

    public String getTrailerNo() {
        return trailerNo;
    }

    public void setTrailerNo(String trailerNo) {
        this.trailerNo = trailerNo;
    }

    public String getCrossSign() {
        return crossSign;
    }

    public void setCrossSign(String crossSign) {
        this.crossSign = crossSign;
    }

    public String getLineIdentity() {
        return lineIdentity;
    }

    public void setLineIdentity(String lineIdentity) {
        this.lineIdentity = lineIdentity;
    }

    /**
     * The empty-string initializers cover only objects made with the no-argument constructor.
     * After a Parcel round trip, a field that was null when written comes back null.
     */
    private String transportNo = "";
    private String status = "";
    private String routeName = "";
    private String serialNum = "";
    private String departureDate = "";
    private String busSysNo = "";
    private String routeType = "";
    private String responsibleDept = "";
    private String exbusflag = "";
    private String carNo = "";
    private String driverName = "";
    private String handId = "";
    private String lifnr = "";
    private String lifnrName = "";
    private String werks = "";
    private String taskStateTime = "";
    private String isunload = "";
    private String lineIdentity = "";
    private String crossSign = "";
    private String trailerNo = "";

    /**
     * Declared apart from the fields above, but written after trailerNo and followed by
     * dockedByCarTime and planDockedTime as the last three strings.
     */
    private String groupNumNos = "";

    public String getDockedByCarTime() {
        return dockedByCarTime;
    }

    public void setDockedByCarTime(String dockedByCarTime) {
        this.dockedByCarTime = dockedByCarTime;
    }

    private String dockedByCarTime = "";
    private String planDockedTime = "";

    public String getGroupNumNos() {
        return groupNumNos;
    }

    public void setGroupNumNos(String groupNumNos) {
        this.groupNumNos = groupNumNos;
    }

    public List<StationInfoBean> getStationList() {
        return stationList;
    }

    public void setStationList(List<StationInfoBean> stationList) {
        this.stationList = stationList;
    }

    /**
     * Starts null. writeTypedList records null as length -1 and createTypedArrayList returns null
     * for it, so callers must handle a null list both before and after a round trip.
     */
    private List<StationInfoBean> stationList;


    /**
     * Leaves stationList null and every string empty.
     */
    public TaskDetailsBean() {
    }


    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public void setDepartureDate(String departureDate) {
        this.departureDate = departureDate;
    }

    public String getBusSysNo() {
        return busSysNo;
    }

    public void setBusSysNo(String busSysNo) {
        this.busSysNo = busSysNo;
    }

    public String getRouteType() {
        return routeType;
    }

    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    public String getResponsibleDept() {
        return responsibleDept;
    }

    public void setResponsibleDept(String responsibleDept) {
        this.responsibleDept = responsibleDept;
    }

    public String getExbusflag() {
        return exbusflag;
    }

    public void setExbusflag(String exbusflag) {
        this.exbusflag = exbusflag;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getHandId() {
        return handId;
    }

    public void setHandId(String handId) {
        this.handId = handId;
    }

    public String getLifnr() {
        return lifnr;
    }

    public void setLifnr(String lifnr) {
        this.lifnr = lifnr;
    }

    public String getLifnrName() {
        return lifnrName;
    }

    public void setLifnrName(String lifnrName) {
        this.lifnrName = lifnrName;
    }

    public String getWerks() {
        return werks;
    }

    public void setWerks(String werks) {
        this.werks = werks;
    }

    public String getTaskStateTime() {
        return taskStateTime;
    }

    public void setTaskStateTime(String taskStateTime) {
        this.taskStateTime = taskStateTime;
    }

    public String getIsunload() {
        return isunload;
    }

    public void setIsunload(String isunload) {
        this.isunload = isunload;
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes twenty-three strings and one list, and does not use flags. Seventeen strings precede
     * the list and six follow it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transportNo);
        dest.writeString(this.status);
        dest.writeString(this.routeName);
        dest.writeString(this.serialNum);
        dest.writeString(this.departureDate);
        dest.writeString(this.busSysNo);
        dest.writeString(this.routeType);
        dest.writeString(this.responsibleDept);
        dest.writeString(this.exbusflag);
        dest.writeString(this.carNo);
        dest.writeString(this.driverName);
        dest.writeString(this.handId);
        dest.writeString(this.lifnr);
        dest.writeString(this.lifnrName);
        dest.writeString(this.werks);
        dest.writeString(this.taskStateTime);
        dest.writeString(this.isunload);
        // Each StationInfoBean writes itself here. Reading the six strings after the list
        // therefore depends on the StationInfoBean read consuming exactly what its write produced.
        dest.writeTypedList(this.stationList);
        dest.writeString(this.lineIdentity);
        dest.writeString(this.crossSign);
        dest.writeString(this.trailerNo);
        dest.writeString(this.groupNumNos);
        dest.writeString(this.dockedByCarTime);
        dest.writeString(this.planDockedTime);
    }

    /**
     * Mirrors writeToParcel field for field. For example, if a new string were written before
     * isunload but not read, isunload would receive that string, the list read would start at
     * isunload's bytes, and every later field would be misaligned.
     */
    protected TaskDetailsBean(Parcel in) {
        this.transportNo = in.readString();
        this.status = in.readString();
        this.routeName = in.readString();
        this.serialNum = in.readString();
        this.departureDate = in.readString();
        this.busSysNo = in.readString();
        this.routeType = in.readString();
        this.responsibleDept = in.readString();
        this.exbusflag = in.readString();
        this.carNo = in.readString();
        this.driverName = in.readString();
        this.handId = in.readString();
        this.lifnr = in.readString();
        this.lifnrName = in.readString();
        this.werks = in.readString();
        this.taskStateTime = in.readString();
        this.isunload = in.readString();
        // Rebuilds each element with StationInfoBean.CREATOR; this must finish before the
        // remaining six strings can be read.
        this.stationList = in.createTypedArrayList(StationInfoBean.CREATOR);
        this.lineIdentity = in.readString();
        this.crossSign = in.readString();
        this.trailerNo = in.readString();
        this.groupNumNos = in.readString();
        this.dockedByCarTime = in.readString();
        this.planDockedTime = in.readString();
    }

    /**
     * Static field Android uses to recreate instances from a Parcel. newArray only allocates an
     * array of the requested size with null slots.
     */
    public static final Creator<TaskDetailsBean> CREATOR = new Creator<TaskDetailsBean>() {
        @Override
        public TaskDetailsBean createFromParcel(Parcel source) {
            return new TaskDetailsBean(source);
        }

        @Override
        public TaskDetailsBean[] newArray(int size) {
            return new TaskDetailsBean[size];
        }
    };
}
