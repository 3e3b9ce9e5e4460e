/*
 * Holds one transport plan row as plain strings: bus name, car number, driver name and phone,
 * planned departure time and transport number. It is Serializable so a row can travel between
 * screens, for example inside an Intent extra, and planOutTime is kept as received text, not
 * parsed into a date.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean;

import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class TransportPlanInfoBean implements Serializable {
    /**
     * Every field starts null and stays null until a setter or the JSON mapping fills it, so
     * readers must allow for null.
     */
    private String busName;
    private String carNo;
    private String driverName;
    private String phoneNo;
    private String planOutTime;
    private String transportNo;

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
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

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPlanOutTime() {
        return planOutTime;
    }

    public void setPlanOutTime(String planOutTime) {
        this.planOutTime = planOutTime;
    }

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }
}
