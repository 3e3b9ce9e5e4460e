/*
 * Parcelable holder for two strings, zvehtab and zvehdel, each empty by default. The Parcel
 * constructor reads zvehtab then zvehdel, which matches the order writeToParcel writes them. The
 * two must stay in step, or the values come back swapped.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TruckIdBean implements Parcelable {
    public TruckIdBean() {
    }

    protected TruckIdBean(Parcel in) {
        this.zvehtab = in.readString();
        this.zvehdel = in.readString();
    }

    public static final Parcelable.Creator<TruckIdBean> CREATOR = new Parcelable.Creator<TruckIdBean>() {
        @Override
        public TruckIdBean createFromParcel(Parcel source) {
            return new TruckIdBean(source);
        }

        @Override
        public TruckIdBean[] newArray(int size) {
            return new TruckIdBean[size];
        }
    };

    public String getZvehtab() {
        return zvehtab;
    }

    public void setZvehtab(String zvehtab) {
        this.zvehtab = zvehtab;
    }

    public String getZvehdel() {
        return zvehdel;
    }

    public void setZvehdel(String zvehdel) {
        this.zvehdel = zvehdel;
    }

    private String zvehtab = "";
    private String zvehdel = "";

    /**
     * Returns 0 because no field is a file descriptor or another special object that the framework
     * must track.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.zvehtab);
        dest.writeString(this.zvehdel);
    }
}
