/*
 * Holds a box code and its status as strings and carries them between Android components as a
 * Parcelable.
 */
package com.mivaro.sntransports.acticity.driverMain.discharge.dischargelist.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class BoxNumInfoBean implements Parcelable {
    private String boxCode;
    private String boxStatus;

    /**
     * Public no-argument constructor for building a bean before calling the setters.
     */
    public BoxNumInfoBean() {
    }

    /**
     * Reads boxCode and then boxStatus, the order in which writeToParcel writes them, so the two
     * methods must change together.
     */
    protected BoxNumInfoBean(Parcel in) {
        boxCode = in.readString();
        boxStatus = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(boxCode);
        dest.writeString(boxStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds one bean from a parcel, or creates an array of nulls of the given size.
     */
    public static final Creator<BoxNumInfoBean> CREATOR = new Creator<BoxNumInfoBean>() {
        @Override
        public BoxNumInfoBean createFromParcel(Parcel in) {
            return new BoxNumInfoBean(in);
        }

        @Override
        public BoxNumInfoBean[] newArray(int size) {
            return new BoxNumInfoBean[size];
        }
    };

    public String getBoxCode() {
        return boxCode;
    }

    public void setBoxCode(String boxCode) {
        this.boxCode = boxCode;
    }

    public String getBoxStatus() {
        return boxStatus;
    }

    public void setBoxStatus(String boxStatus) {
        this.boxStatus = boxStatus;
    }
}
