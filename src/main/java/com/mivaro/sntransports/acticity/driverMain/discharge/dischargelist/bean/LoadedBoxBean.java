/*
 * Records one unload event of a shipment: image URL, latitude and longitude, next site, shipment
 * number, unloading time, and user id and name. Every field is text, including the coordinates, so
 * no number format is enforced here. It is Serializable so it can go into an Intent or a bundle.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean;

import java.io.Serializable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class LoadedBoxBean implements Serializable {
    private String imgUrl;
    /**
     * Latitude and longitude are strings; converting them to numbers is left to the reader, and a
     * null or empty value passes through unchanged.
     */
    private String latitude;
    private String longitude;
    private String nextSite;
    private String shpmntno;
    private String unloadingTime;
    private String userId;
    private String userName;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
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

    public String getNextSite() {
        return nextSite;
    }

    public void setNextSite(String nextSite) {
        this.nextSite = nextSite;
    }

    public String getShpmntno() {
        return shpmntno;
    }

    public void setShpmntno(String shpmntno) {
        this.shpmntno = shpmntno;
    }

    public String getUnloadingTime() {
        return unloadingTime;
    }

    public void setUnloadingTime(String unloadingTime) {
        this.unloadingTime = unloadingTime;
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
}
