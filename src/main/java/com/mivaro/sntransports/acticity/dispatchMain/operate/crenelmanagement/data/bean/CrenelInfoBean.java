/*
 * Holds a pfId and pfDesc pair, both empty strings by default, that can be passed between Android
 * components as a Parcelable. writeToParcel writes pfId and then pfDesc, and the Parcel
 * constructor reads them back in that same order. Adding a field means changing both in step.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CrenelInfoBean implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.pfId);
        dest.writeString(this.pfDesc);
    }

    public CrenelInfoBean() {
    }

    protected CrenelInfoBean(Parcel in) {
        this.pfId = in.readString();
        this.pfDesc = in.readString();
    }

    /**
     * CREATOR is the static field the Android framework looks up to rebuild instances from a
     * Parcel, one at a time or as an array.
     */
    public static final Parcelable.Creator<CrenelInfoBean> CREATOR = new Parcelable.Creator<CrenelInfoBean>() {
        @Override
        public CrenelInfoBean createFromParcel(Parcel source) {
            return new CrenelInfoBean(source);
        }

        @Override
        public CrenelInfoBean[] newArray(int size) {
            return new CrenelInfoBean[size];
        }
    };
    private String pfId = "";
    private String pfDesc = "";

    public String getPfId() {
        return pfId;
    }

    public void setPfId(String pfId) {
        this.pfId = pfId;
    }

    public String getPfDesc() {
        return pfDesc;
    }

    public void setPfDesc(String pfDesc) {
        this.pfDesc = pfDesc;
    }

}
