/*
 * Parcelable pair of a code and its description. The Parcel constructor reads both in the order
 * writeToParcel writes them, so the pair survives being passed between activities in an Intent.
 */
package com.mivaro.sntransports.acticity.register.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A truck class (code and its description), picked in RegistSearchActivity.
 */
public class TruckClassBean implements Parcelable {
    private String code;
    private String description;

    /**
     * The empty constructor lets Gson or callers create it and fill it through the setters.
     */
    public TruckClassBean() {
    }

    /**
     * Reads code and then description; both are strings, so a mismatch in order would swap them
     * without any error.
     */
    protected TruckClassBean(Parcel in) {
        code = in.readString();
        description = in.readString();
    }

    /**
     * Android looks up this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<TruckClassBean> CREATOR = new Creator<TruckClassBean>() {
        @Override
        public TruckClassBean createFromParcel(Parcel in) {
            return new TruckClassBean(in);
        }

        @Override
        public TruckClassBean[] newArray(int size) {
            return new TruckClassBean[size];
        }
    };

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(description);
    }
}
