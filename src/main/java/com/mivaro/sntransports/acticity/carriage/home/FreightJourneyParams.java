/*
 * Carries the three route query values from a tapped order to FreightJourneyDialog through a
 * Bundle. It implements Parcelable, so writeToParcel and the Parcel constructor must read and
 * write the fields in the same order.
 */
package com.mivaro.sntransports.acticity.carriage.home;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：
 * 途经点获取参数
 */
public class FreightJourneyParams implements Parcelable {

    private String busSysNo;
    private String planOutTime;
    private String capGroupNo;

    public String getBusSysNo() {
        return busSysNo;
    }

    public void setBusSysNo(String busSysNo) {
        this.busSysNo = busSysNo;
    }

    public String getPlanOutTime() {
        return planOutTime;
    }

    public void setPlanOutTime(String planOutTime) {
        this.planOutTime = planOutTime;
    }

    public String getCapGroupNo() {
        return capGroupNo;
    }

    public void setCapGroupNo(String capGroupNo) {
        this.capGroupNo = capGroupNo;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order busSysNo, planOutTime, capGroupNo must match the constructor below. Swapping
        // two writes would swap those values on the receiving side.
        dest.writeString(this.busSysNo);
        dest.writeString(this.planOutTime);
        dest.writeString(this.capGroupNo);
    }

    /**
     * Used by the fragment, which fills the fields with setters.
     */
    public FreightJourneyParams() {
    }

    protected FreightJourneyParams(Parcel in) {
        this.busSysNo = in.readString();
        this.planOutTime = in.readString();
        this.capGroupNo = in.readString();
    }

    /**
     * Parcelable requires this field to be named CREATOR; Bundle.getParcelable uses it to rebuild
     * the object.
     */
    public static final Parcelable.Creator<FreightJourneyParams> CREATOR = new Parcelable.Creator<FreightJourneyParams>() {
        @Override
        public FreightJourneyParams createFromParcel(Parcel source) {
            return new FreightJourneyParams(source);
        }

        @Override
        public FreightJourneyParams[] newArray(int size) {
            return new FreightJourneyParams[size];
        }
    };
}
