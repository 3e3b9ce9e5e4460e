/*
 * Describes one station of a task as eight strings: times, order, status and jump status. It
 * travels between screens as a Parcelable whose constructor reads exactly what writeToParcel
 * writes.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class StationInfoBean implements Parcelable {
    private String endTime;
    /**
     * Both status fields are strings, so checks compare text, and a null value matches no code.
     */
    private String jumpStatus;
    /**
     * Planned in and out times stay as strings; nothing here parses or checks them.
     */
    private String planIntime;
    private String planOuttime;
    private String stationCode;
    private String stationDesc;
    /**
     * The order is text, so sorting on it directly is lexical: "10" sorts before "2". Parse it to
     * an int to sort by number.
     */
    private String stationOrder;
    private String status;

    /**
     * The empty constructor lets code build a station and fill it through the setters.
     */
    public StationInfoBean() {
    }

    /**
     * Reads the eight strings in writeToParcel's order. A new field must go at the same spot in
     * both methods, or every later field shifts.
     */
    protected StationInfoBean(Parcel in) {
        endTime = in.readString();
        jumpStatus = in.readString();
        planIntime = in.readString();
        planOuttime = in.readString();
        stationCode = in.readString();
        stationDesc = in.readString();
        stationOrder = in.readString();
        status = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endTime);
        dest.writeString(jumpStatus);
        dest.writeString(planIntime);
        dest.writeString(planOuttime);
        dest.writeString(stationCode);
        dest.writeString(stationDesc);
        dest.writeString(stationOrder);
        dest.writeString(status);
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written to the parcel.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild stations, and arrays of them, from a parcel.
     */
    public static final Creator<StationInfoBean> CREATOR = new Creator<StationInfoBean>() {
        @Override
        public StationInfoBean createFromParcel(Parcel in) {
            return new StationInfoBean(in);
        }

        @Override
        public StationInfoBean[] newArray(int size) {
            return new StationInfoBean[size];
        }
    };

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getJumpStatus() {
        return jumpStatus;
    }

    public void setJumpStatus(String jumpStatus) {
        this.jumpStatus = jumpStatus;
    }

    public String getPlanIntime() {
        return planIntime;
    }

    public void setPlanIntime(String planIntime) {
        this.planIntime = planIntime;
    }

    public String getPlanOuttime() {
        return planOuttime;
    }

    public void setPlanOuttime(String planOuttime) {
        this.planOuttime = planOuttime;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
