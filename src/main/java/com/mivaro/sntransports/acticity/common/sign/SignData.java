/*
 * Parcelable carrier for the four display strings used by the signing screens: submit button text,
 * tip text, site number and box number. writeToParcel and the Parcel constructor must keep the
 * same field order (btnText, tipText, siteNum, boxNum), because a Parcel returns strings by
 * position. Null strings survive the round trip, since writeString and readString accept and
 * return null.
 */
package com.mivaro.sntransports.acticity.common.sign;

import android.os.Parcel;
import android.os.Parcelable;

public class SignData implements Parcelable {

    private String btnText;
    private String tipText;
    private String siteNum;
    private String boxNum;

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public String getSiteNum() {
        return siteNum;
    }

    public void setSiteNum(String siteNum) {
        this.siteNum = siteNum;
    }

    public String getBoxNum() {
        return boxNum;
    }

    public void setBoxNum(String boxNum) {
        this.boxNum = boxNum;
    }


    public SignData(String btnText, String tipText, String siteNum, String boxNum) {
        this.btnText = btnText;
        this.tipText = tipText;
        this.siteNum = siteNum;
        this.boxNum = boxNum;
    }

    /**
     * Leaves all four strings null.
     */
    public SignData() {
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.btnText);
        dest.writeString(this.tipText);
        dest.writeString(this.siteNum);
        dest.writeString(this.boxNum);
    }

    protected SignData(Parcel in) {
        this.btnText = in.readString();
        this.tipText = in.readString();
        this.siteNum = in.readString();
        this.boxNum = in.readString();
    }

    /**
     * Android looks up this static field to rebuild the object, for example in getParcelableExtra
     * in both signing activities.
     */
    public static final Creator<SignData> CREATOR = new Creator<SignData>() {
        @Override
        public SignData createFromParcel(Parcel source) {
            return new SignData(source);
        }

        @Override
        public SignData[] newArray(int size) {
            return new SignData[size];
        }
    };
}
