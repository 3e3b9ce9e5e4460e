/*
 * Holds a route summary as string fields (a name, a sign and several count values) plus a list of
 * SiteDetailsInfo items, and passes it between Android components as a Parcelable. Callers fill it
 * through the no-argument constructor and setters. writeToParcel flattens every field into a
 * Parcel in a fixed sequence, and the protected Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence. That sequence, not the field names, ties the two halves
 * together, so any field that is added or moved must change both methods at the same position.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * No field has an initializer, so every string and the list stay null until a setter or the Parcel
 * constructor assigns them. Counts are kept as text, and nothing in this class parses them into
 * numbers.
 */
public class SiteDetailsResponse implements Parcelable {
    private String routeName;
    private String allocaSign;
    private String storeCount;
    private String storeInCount;
    private String storeOutCount;
    private String totalLoadCount;
    private String hasCount;
    private String noHasCount;
    private String carNumber;
    private String isPlan;
    private String orderNumCount;
    private String hasOrderNumCount;
    private String noHasOrderNumCount;
    private String businessType;

    public String getIsCarrefour() {
        return isCarrefour;
    }

    public void setIsCarrefour(String isCarrefour) {
        this.isCarrefour = isCarrefour;
    }

    /**
     * This field is declared apart from the other strings, but its parcel slot sits after
     * businessType and before the list. Declaration position has no effect on serialization.
     */
    private String isCarrefour;

    public String getHasOrderNumCount() {
        return hasOrderNumCount;
    }

    public void setHasOrderNumCount(String hasOrderNumCount) {
        this.hasOrderNumCount = hasOrderNumCount;
    }

    public String getNoHasOrderNumCount() {
        return noHasOrderNumCount;
    }

    public void setNoHasOrderNumCount(String noHasOrderNumCount) {
        this.noHasOrderNumCount = noHasOrderNumCount;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getAllocaSign() {
        return allocaSign;
    }

    public void setAllocaSign(String allocaSign) {
        this.allocaSign = allocaSign;
    }

    public String getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(String storeCount) {
        this.storeCount = storeCount;
    }

    public String getStoreInCount() {
        return storeInCount;
    }

    public void setStoreInCount(String storeInCount) {
        this.storeInCount = storeInCount;
    }

    public String getStoreOutCount() {
        return storeOutCount;
    }

    public void setStoreOutCount(String storeOutCount) {
        this.storeOutCount = storeOutCount;
    }

    public String getTotalLoadCount() {
        return totalLoadCount;
    }

    public void setTotalLoadCount(String totalLoadCount) {
        this.totalLoadCount = totalLoadCount;
    }

    public String getHasCount() {
        return hasCount;
    }

    public void setHasCount(String hasCount) {
        this.hasCount = hasCount;
    }

    public String getNoHasCount() {
        return noHasCount;
    }

    public void setNoHasCount(String noHasCount) {
        this.noHasCount = noHasCount;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public String getIsPlan() {
        return isPlan;
    }

    public void setIsPlan(String isPlan) {
        this.isPlan = isPlan;
    }

    public String getOrderNumCount() {
        return orderNumCount;
    }

    public void setOrderNumCount(String orderNumCount) {
        this.orderNumCount = orderNumCount;
    }

    public List<SiteDetailsInfo> getOutletsSiteDetail() {
        return outletsSiteDetail;
    }

    public void setOutletsSiteDetail(List<SiteDetailsInfo> outletsSiteDetail) {
        this.outletsSiteDetail = outletsSiteDetail;
    }


    /**
     * The list may be null. writeTypedList records null as a length of -1, and
     * createTypedArrayList turns that back into null, so an unset list survives a round trip as
     * null rather than as an empty list.
     */
    private List<SiteDetailsInfo> outletsSiteDetail;

    /**
     * Leaves every field null. The Parcel constructor below is the other way an instance gets
     * built.
     */
    public SiteDetailsResponse() {
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content this value
     * flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fifteen strings and then the list, and ignores flags. A null string is written as a
     * null marker and reads back as null, so null fields stay null after transfer.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.routeName);
        dest.writeString(this.allocaSign);
        dest.writeString(this.storeCount);
        dest.writeString(this.storeInCount);
        dest.writeString(this.storeOutCount);
        dest.writeString(this.totalLoadCount);
        dest.writeString(this.hasCount);
        dest.writeString(this.noHasCount);
        dest.writeString(this.carNumber);
        dest.writeString(this.isPlan);
        dest.writeString(this.orderNumCount);
        dest.writeString(this.hasOrderNumCount);
        dest.writeString(this.noHasOrderNumCount);
        dest.writeString(this.businessType);
        dest.writeString(this.isCarrefour);
        // Each element writes itself through its own writeToParcel, so the SiteDetailsInfo format
        // becomes part of this one.
        dest.writeTypedList(this.outletsSiteDetail);
    }

    /**
     * Must read exactly as writeToParcel wrote. Reading one string too few, or in a swapped
     * position, shifts every later value into the wrong field, and the list read would then start
     * at a string's bytes.
     */
    protected SiteDetailsResponse(Parcel in) {
        this.routeName = in.readString();
        this.allocaSign = in.readString();
        this.storeCount = in.readString();
        this.storeInCount = in.readString();
        this.storeOutCount = in.readString();
        this.totalLoadCount = in.readString();
        this.hasCount = in.readString();
        this.noHasCount = in.readString();
        this.carNumber = in.readString();
        this.isPlan = in.readString();
        this.orderNumCount = in.readString();
        this.hasOrderNumCount = in.readString();
        this.noHasOrderNumCount = in.readString();
        this.businessType = in.readString();
        this.isCarrefour = in.readString();
        this.outletsSiteDetail = in.createTypedArrayList(SiteDetailsInfo.CREATOR);
    }

    /**
     * Android looks up this static field by name to recreate instances. createFromParcel delegates
     * to the protected constructor, and newArray only allocates an array of null slots.
     */
    public static final Creator<SiteDetailsResponse> CREATOR = new Creator<SiteDetailsResponse>() {
        @Override
        public SiteDetailsResponse createFromParcel(Parcel source) {
            return new SiteDetailsResponse(source);
        }

        @Override
        public SiteDetailsResponse[] newArray(int size) {
            return new SiteDetailsResponse[size];
        }
    };
}
