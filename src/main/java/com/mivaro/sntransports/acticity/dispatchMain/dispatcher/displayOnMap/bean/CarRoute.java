/*
 * Plain holder with getters and setters and no checks; every field except checked is a String as
 * received. Latitude and longitude therefore need parsing to double before use as coordinates, and
 * either may be null or empty.
 */
package com.mivaro.sntransports.acticity.dispatchMain.dispatcher.displayOnMap.bean;

/**
 * One car on a line (regCarDesc) with its last position, as the car-route query returns it.
 * checked is the pick state of the line on the choose-line screen.
 */
public class CarRoute {
    private String regCarDesc;
    private String plateNum;
    private String shippingCode;
    private String userId;
    private String userName;
    private String unloadingNum;
    private String planedInTime;
    private String latitude;
    private String longitude;
    /**
     * A primitive false until set, and no server field fills it; it is local pick state and is
     * kept on this object, so it lasts only as long as the object does.
     */
    private boolean checked;

    public String getRegCarDesc() {
        return regCarDesc;
    }

    public void setRegCarDesc(String regCarDesc) {
        this.regCarDesc = regCarDesc;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getShippingCode() {
        return shippingCode;
    }

    public void setShippingCode(String shippingCode) {
        this.shippingCode = shippingCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUnloadingNum() {
        return unloadingNum;
    }

    public void setUnloadingNum(String unloadingNum) {
        this.unloadingNum = unloadingNum;
    }

    public String getPlanedInTime() {
        return planedInTime;
    }

    public void setPlanedInTime(String planedInTime) {
        this.planedInTime = planedInTime;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
