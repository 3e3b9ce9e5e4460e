/*
 * Carries one price-approval record between Android components. It adds nine string fields to
 * those of CompetitionInfoShortCut, such as the applicant, audit reason, offered price and audit
 * time, and makes the whole object Parcelable. writeToParcel lets the parent write its part first
 * and then appends the nine strings in a fixed order. The Parcel constructor reads the parent part
 * through super(in) and then reads the nine strings in that same order, and CREATOR calls that
 * constructor.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CompetitionInfoBean extends CompetitionInfoShortCut {
    private String applyPeople;//申请人
    private String auditReason;//审批原因
    private String offerPrice;//运输费报价
    private String floorPrice;
    private String lifnrName;
    private String bidCarType;
    private String dispatcherPhone;
    private String auditPeople;
    private String auditTime;

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public String getApplyPeople() {
        return applyPeople;
    }

    public void setApplyPeople(String applyPeople) {
        this.applyPeople = applyPeople;
    }

    public String getAuditReason() {
        return auditReason;
    }

    public void setAuditReason(String auditReason) {
        this.auditReason = auditReason;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }

    public String getFloorPrice() {
        return floorPrice;
    }

    public void setFloorPrice(String floorPrice) {
        this.floorPrice = floorPrice;
    }

    public String getLifnrName() {
        return lifnrName;
    }

    public void setLifnrName(String lifnrName) {
        this.lifnrName = lifnrName;
    }

    public String getBidCarType() {
        return bidCarType;
    }

    public void setBidCarType(String bidCarType) {
        this.bidCarType = bidCarType;
    }

    public String getDispatcherPhone() {
        return dispatcherPhone;
    }

    public void setDispatcherPhone(String dispatcherPhone) {
        this.dispatcherPhone = dispatcherPhone;
    }

    public String getAuditPeople() {
        return auditPeople;
    }

    public void setAuditPeople(String auditPeople) {
        this.auditPeople = auditPeople;
    }

    /**
     * Leaves all nine fields null until the setters fill them.
     */
    public CompetitionInfoBean() {

    }

    @Override
    public int describeContents() {
        // Returns 0, so no special contents such as file descriptors are flagged for this parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // reading anything of its own; writing them later would shift every read.
        super.writeToParcel(dest, flags);
        dest.writeString(this.applyPeople);
        dest.writeString(this.auditReason);
        dest.writeString(this.offerPrice);
        dest.writeString(this.floorPrice);
        dest.writeString(this.lifnrName);
        dest.writeString(this.bidCarType);
        dest.writeString(this.dispatcherPhone);
        dest.writeString(this.auditPeople);
        dest.writeString(this.auditTime);
    }

    /**
     * Reads the nine strings in exactly the order writeToParcel wrote them. A field added to one
     * method must go at the same position in the other, or values land in the wrong fields.
     */
    protected CompetitionInfoBean(Parcel in) {
        super(in);
        this.applyPeople = in.readString();
        this.auditReason = in.readString();
        this.offerPrice = in.readString();
        this.floorPrice = in.readString();
        this.lifnrName = in.readString();
        this.bidCarType = in.readString();
        this.dispatcherPhone = in.readString();
        this.auditPeople = in.readString();
        this.auditTime = in.readString();
    }

    /**
     * Lets Android rebuild the bean from a Parcel, for example when it is read back as a
     * parcelable extra, and build typed arrays of it.
     */
    public static final Parcelable.Creator<CompetitionInfoBean> CREATOR = new Parcelable.Creator<CompetitionInfoBean>() {
        @Override
        public CompetitionInfoBean createFromParcel(Parcel source) {
            return new CompetitionInfoBean(source);
        }

        @Override
        public CompetitionInfoBean[] newArray(int size) {
            return new CompetitionInfoBean[size];
        }
    };
}
