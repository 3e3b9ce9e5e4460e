/*
 * Holds one pick-up entry, with a site name, busSysNo, start site and a count kept as a String;
 * Gson fills it from JSON, and it passes between components as a Parcelable.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PickData implements Parcelable {
    /**
     * Gson fills siteName from a JSON key named either siteName or startSiteName, and writes it
     * back only as siteName.
     */
    @SerializedName(value = "siteName", alternate = "startSiteName")
    private String siteName;
    private String busSysNo;
    private String startSite;
    private String count;

    public String getBusSysNo() {
        return busSysNo;
    }

    public void setBusSysNo(String busSysNo) {
        this.busSysNo = busSysNo;
    }

    public String getStartSite() {
        return startSite;
    }

    public void setStartSite(String startSite) {
        this.startSite = startSite;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as busSysNo, startSite, siteName, count; the Parcel constructor must read
        // them in this same order or the values land in the wrong fields.
        dest.writeString(this.busSysNo);
        dest.writeString(this.startSite);
        dest.writeString(this.siteName);
        dest.writeString(this.count);
    }

    public PickData() {
    }

    protected PickData(Parcel in) {
        this.busSysNo = in.readString();
        this.startSite = in.readString();
        this.siteName = in.readString();
        this.count = in.readString();
    }

    public static final Parcelable.Creator<PickData> CREATOR = new Parcelable.Creator<PickData>() {
        @Override
        public PickData createFromParcel(Parcel source) {
            return new PickData(source);
        }

        @Override
        public PickData[] newArray(int size) {
            return new PickData[size];
        }
    };
}
