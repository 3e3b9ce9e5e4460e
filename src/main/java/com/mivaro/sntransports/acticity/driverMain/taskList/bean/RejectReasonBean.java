/*
 * Holds one reject reason as a code and display name plus a checked flag that travels with it, and
 * passes between components as a Parcelable.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RejectReasonBean implements Parcelable {
    private String valueCodeOne;
    private String valueNameOne;
    private boolean checked;

    public String getValueCodeOne() {
        return valueCodeOne;
    }

    public void setValueCodeOne(String valueCodeOne) {
        this.valueCodeOne = valueCodeOne;
    }

    public String getValueNameOne() {
        return valueNameOne;
    }

    public void setValueNameOne(String valueNameOne) {
        this.valueNameOne = valueNameOne;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public RejectReasonBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.valueCodeOne);
        dest.writeString(this.valueNameOne);
        // checked is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.checked ? (byte) 1 : (byte) 0);
    }

    protected RejectReasonBean(Parcel in) {
        // Reads code, name, then the flag byte, matching the write order exactly.
        this.valueCodeOne = in.readString();
        this.valueNameOne = in.readString();
        this.checked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RejectReasonBean> CREATOR = new Parcelable.Creator<RejectReasonBean>() {
        @Override
        public RejectReasonBean createFromParcel(Parcel source) {
            return new RejectReasonBean(source);
        }

        @Override
        public RejectReasonBean[] newArray(int size) {
            return new RejectReasonBean[size];
        }
    };
}
