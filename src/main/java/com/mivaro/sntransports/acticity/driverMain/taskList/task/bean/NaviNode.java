/*
 * Holds one route point as five strings and passes between screens as a Parcelable. writeToParcel
 * and the Parcel constructor handle the fields in the same order, and CREATOR rebuilds nodes and
 * arrays of them.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of a line-navigation route: position, address and, for a site, its code.
 */
public class NaviNode implements Parcelable {
    /**
     * Coordinates are strings and need parsing into numbers before use as map positions; a null or
     * non-numeric value fails at that step.
     */
    private String lat;
    private String lng;
    private String address;
    /**
     * A string rather than a boolean, so site checks compare its text, and null matches no value.
     */
    private String isSite;
    private String siteCode;

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIsSite() {
        return isSite;
    }

    public void setIsSite(String isSite) {
        this.isSite = isSite;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public NaviNode() {
    }

    /**
     * The field order here must match writeToParcel exactly; reading in another order would put
     * lat into lng and shift every later field.
     */
    protected NaviNode(Parcel in) {
        lat = in.readString();
        lng = in.readString();
        address = in.readString();
        isSite = in.readString();
        siteCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(address);
        dest.writeString(isSite);
        dest.writeString(siteCode);
    }

    public static final Creator<NaviNode> CREATOR = new Creator<NaviNode>() {
        @Override
        public NaviNode createFromParcel(Parcel source) {
            return new NaviNode(source);
        }

        @Override
        public NaviNode[] newArray(int size) {
            return new NaviNode[size];
        }
    };

}
