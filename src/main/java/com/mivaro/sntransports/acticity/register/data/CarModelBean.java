/*
 * Parcelable holder for two strings. The Parcel constructor reads them in the same order
 * writeToParcel writes them, and that is what lets an instance pass through an Intent or Bundle.
 */
package com.mivaro.sntransports.acticity.register.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class CarModelBean implements Parcelable {
    private String zvech;
    private String zvedis;

    /**
     * The empty constructor lets Gson or callers build it and fill it with the setters.
     */
    public CarModelBean() {
    }

    /**
     * Reads zvech and then zvedis; a new field must be added at the same position here and in
     * writeToParcel.
     */
    protected CarModelBean(Parcel in) {
        zvech = in.readString();
        zvedis = in.readString();
    }

    /**
     * Android looks up this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<CarModelBean> CREATOR = new Creator<CarModelBean>() {
        @Override
        public CarModelBean createFromParcel(Parcel in) {
            return new CarModelBean(in);
        }

        @Override
        public CarModelBean[] newArray(int size) {
            return new CarModelBean[size];
        }
    };

    public String getZvech() {
        return zvech;
    }

    public void setZvech(String zvech) {
        this.zvech = zvech;
    }

    public String getZvedis() {
        return zvedis;
    }

    public void setZvedis(String zvedis) {
        this.zvedis = zvedis;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(zvech);
        dest.writeString(zvedis);
    }
}
