/*
 * Carries a site's code, its name and the isNow marker between Android components as a Parcelable.
 * The parcel constructor and writeToParcel move the three strings in one fixed order, and CREATOR
 * lets the framework rebuild a single bean or an array from a parcel.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A site of a transport on the weighbridge screen; isNow "1" marks the current site.
 */
public class WeighSiteInfoBean implements Parcelable {
    private String werks;
    private String werksName;
    private String isNow;

    public WeighSiteInfoBean() {
    }

    public String getWerks() {
        return werks;
    }

    public void setWerks(String werks) {
        this.werks = werks;
    }

    public String getWerksName() {
        return werksName;
    }

    public void setWerksName(String werksName) {
        this.werksName = werksName;
    }

    public String getIsNow() {
        return isNow;
    }

    public void setIsNow(String isNow) {
        this.isNow = isNow;
    }

    /**
     * Reads in exactly the order writeToParcel writes: werks, werksName, isNow. A new field must
     * go at the same place in both methods, or the values shift into the wrong fields.
     */
    protected WeighSiteInfoBean(Parcel in) {
        werks = in.readString();
        werksName = in.readString();
        isNow = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(werks);
        dest.writeString(werksName);
        dest.writeString(isNow);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only strings and no file descriptors.
        return 0;
    }

    public static final Creator<WeighSiteInfoBean> CREATOR = new Creator<WeighSiteInfoBean>() {
        @Override
        public WeighSiteInfoBean createFromParcel(Parcel in) {
            return new WeighSiteInfoBean(in);
        }

        @Override
        public WeighSiteInfoBean[] newArray(int size) {
            return new WeighSiteInfoBean[size];
        }
    };
}
