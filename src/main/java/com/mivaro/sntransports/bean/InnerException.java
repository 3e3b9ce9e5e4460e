/*
 * Data holder for one exception record: its id, start time, type code and description,
 * coordinates, end flag and address. Every value is a String that starts null and passes through
 * its getter and setter pair without checks or conversion.
 */
package com.mivaro.sntransports.bean;

public class InnerException {
    private String exceptionId;
    private String exceptionStartTime;
    private String exceptionTypeCode;
    private String exceptionTypeDesc;
    /**
     * Latitude and longitude are kept as text, so callers must parse them before any numeric use
     * and must handle null or malformed values.
     */
    private String latitude;
    private String longitude;
    /**
     * The end flag is also a String, so its meaning depends on whatever text the producer stores
     * there.
     */
    private String exceptionEndFlag;
    private String address;

    public String getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(String exceptionId) {
        this.exceptionId = exceptionId;
    }

    public String getExceptionStartTime() {
        return exceptionStartTime;
    }

    public void setExceptionStartTime(String exceptionStartTime) {
        this.exceptionStartTime = exceptionStartTime;
    }

    public String getExceptionTypeCode() {
        return exceptionTypeCode;
    }

    public void setExceptionTypeCode(String exceptionTypeCode) {
        this.exceptionTypeCode = exceptionTypeCode;
    }

    public String getExceptionTypeDesc() {
        return exceptionTypeDesc;
    }

    public void setExceptionTypeDesc(String exceptionTypeDesc) {
        this.exceptionTypeDesc = exceptionTypeDesc;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getExceptionEndFlag() {
        return exceptionEndFlag;
    }

    public void setExceptionEndFlag(String exceptionEndFlag) {
        this.exceptionEndFlag = exceptionEndFlag;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
