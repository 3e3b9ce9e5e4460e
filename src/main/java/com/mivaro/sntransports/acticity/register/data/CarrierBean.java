/*
 * Parcelable holder for two strings. The Parcel constructor reads them in the same order
 * writeToParcel writes them, which lets an instance travel through an Intent or Bundle.
 */
package com.mivaro.sntransports.acticity.register.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class CarrierBean implements Parcelable {
    private String cysId;
    private String cysName;

    /**
     * The empty constructor lets Gson or callers create it and fill it with the setters.
     */
    public CarrierBean() {
    }

    /**
     * Reads cysId and then cysName; a new field must be added at the same position here and in
     * writeToParcel.
     */
    protected CarrierBean(Parcel in) {
        cysId = in.readString();
        cysName = in.readString();
    }

    /**
     * Android looks up this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CarrierBean> CREATOR = new Creator<CarrierBean>() {
        @Override
        public CarrierBean createFromParcel(Parcel in) {
            return new CarrierBean(in);
        }

        @Override
        public CarrierBean[] newArray(int size) {
            return new CarrierBean[size];
        }
    };

    public String getCysId() {
        return cysId;
    }

    public void setCysId(String cysId) {
        this.cysId = cysId;
    }

    public String getCysName() {
        return cysName;
    }

    public void setCysName(String cysName) {
        this.cysName = cysName;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cysId);
        dest.writeString(cysName);
    }
}
