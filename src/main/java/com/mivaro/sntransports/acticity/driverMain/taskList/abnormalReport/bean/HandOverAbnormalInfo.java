/*
 * Carries one handover exception report between Android components as a Parcelable: its type, its
 * reason, a name value and a list of image URLs. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR is the entry point Android uses to rebuild
 * instances.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.abnormalReport.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HandOverAbnormalInfo implements Parcelable {
    private String errorType;
    private String errorReason;
    private String valueNameOne;
    private List<String> handImageUrl;

    public String getErrorType() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public String getValueNameOne() {
        return valueNameOne;
    }

    public void setValueNameOne(String valueNameOne) {
        this.valueNameOne = valueNameOne;
    }


    public String getErrorReason() {
        return errorReason;
    }

    public void setErrorReason(String errorReason) {
        this.errorReason = errorReason;
    }

    public List<String> getHandImageUrl() {
        return handImageUrl;
    }

    public void setHandImageUrl(List<String> handImageUrl) {
        this.handImageUrl = handImageUrl;
    }

    public HandOverAbnormalInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is valueNameOne, errorType, errorReason, then the list, which is not the
        // declaration order; the Parcel constructor reads in exactly this order, so any new field
        // must go at the same position in both.
        dest.writeString(this.valueNameOne);
        dest.writeString(this.errorType);
        dest.writeString(this.errorReason);
        dest.writeStringList(this.handImageUrl);
    }

    protected HandOverAbnormalInfo(Parcel in) {
        this.valueNameOne = in.readString();
        this.errorType = in.readString();
        this.errorReason = in.readString();
        // createStringArrayList returns a new ArrayList, or null when a null list was written, so
        // a null handImageUrl stays null after the round trip.
        this.handImageUrl = in.createStringArrayList();
    }

    public static final Parcelable.Creator<HandOverAbnormalInfo> CREATOR = new Parcelable.Creator<HandOverAbnormalInfo>() {
        @Override
        public HandOverAbnormalInfo createFromParcel(Parcel source) {
            return new HandOverAbnormalInfo(source);
        }

        @Override
        public HandOverAbnormalInfo[] newArray(int size) {
            return new HandOverAbnormalInfo[size];
        }
    };
}
