/*
 * Holds a short summary of one bid: its id, apply time, audit status and the start and end
 * province and city, and moves between screens as a Parcelable. All seven fields are Strings, so
 * the audit status and apply time are the text received and are not parsed here.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A bean as the server's JSON fills it (Gson) and the screens read it.
 */
public class CompetitionInfoShortCut implements Parcelable {
    private String applyTime;
    private String auditStatus;
    private String bidId;
    private String endCity;
    private String endProvince;
    private String startCity;
    private String startProvince;

    public CompetitionInfoShortCut() {
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them, applyTime first and
     * startProvince last; changing one method without the other shifts every later field, so
     * dropping endCity from writeToParcel alone would put the endProvince text into endCity.
     */
    protected CompetitionInfoShortCut(Parcel in) {
        applyTime = in.readString();
        auditStatus = in.readString();
        bidId = in.readString();
        endCity = in.readString();
        endProvince = in.readString();
        startCity = in.readString();
        startProvince = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applyTime);
        dest.writeString(auditStatus);
        dest.writeString(bidId);
        dest.writeString(endCity);
        dest.writeString(endProvince);
        dest.writeString(startCity);
        dest.writeString(startProvince);
    }

    /**
     * 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this field by its name CREATOR when it rebuilds the bean or an array of them
     * from a Parcel, for example out of Intent extras.
     */
    public static final Creator<CompetitionInfoShortCut> CREATOR = new Creator<CompetitionInfoShortCut>() {
        @Override
        public CompetitionInfoShortCut createFromParcel(Parcel in) {
            return new CompetitionInfoShortCut(in);
        }

        @Override
        public CompetitionInfoShortCut[] newArray(int size) {
            return new CompetitionInfoShortCut[size];
        }
    };

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public String getEndCity() {
        return endCity;
    }

    public void setEndCity(String endCity) {
        this.endCity = endCity;
    }

    public String getEndProvince() {
        return endProvince;
    }

    public void setEndProvince(String endProvince) {
        this.endProvince = endProvince;
    }

    public String getStartCity() {
        return startCity;
    }

    public void setStartCity(String startCity) {
        this.startCity = startCity;
    }

    public String getStartProvince() {
        return startProvince;
    }

    public void setStartProvince(String startProvince) {
        this.startProvince = startProvince;
    }
}
