/*
 * Holds one transport's weighing details and lets the whole record pass between Android components
 * as a Parcelable. The details are its route, vehicle, trailer, driver, planned departure, start
 * and end pound flags, a list of sites, and a werks code and name. writeToParcel and the Parcel
 * constructor work as a pair that writes and then reads the fields in one fixed order. CREATOR
 * rebuilds instances through that constructor.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.weigh.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WeighPoundsInfoBean implements Parcelable {
    private String transportNo;
    private String routeName;
    private String carNo;
    private String trailerNo;
    private String driverName;
    private String phoneNo;
    private String planOutTime;
    private String startPoundsFlag;
    private String endPoundsFlag;
    /**
     * Each site is parcelled through WeighSiteInfoBean's own CREATOR, so that class must stay
     * Parcelable.
     */
    private List<WeighSiteInfoBean> siteList;
    private String werks;
    private String werksName;

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getTrailerNo() {
        return trailerNo;
    }

    public void setTrailerNo(String trailerNo) {
        this.trailerNo = trailerNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getPlanOutTime() {
        return planOutTime;
    }

    public void setPlanOutTime(String planOutTime) {
        this.planOutTime = planOutTime;
    }

    public String getStartPoundsFlag() {
        return startPoundsFlag;
    }

    public void setStartPoundsFlag(String startPoundsFlag) {
        this.startPoundsFlag = startPoundsFlag;
    }

    public String getEndPoundsFlag() {
        return endPoundsFlag;
    }

    public void setEndPoundsFlag(String endPoundsFlag) {
        this.endPoundsFlag = endPoundsFlag;
    }

    public List<WeighSiteInfoBean> getSiteList() {
        return siteList;
    }

    public void setSiteList(List<WeighSiteInfoBean> siteList) {
        this.siteList = siteList;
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

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format. A field added here must also be read at the same
        // position in the Parcel constructor, or every later string shifts into the wrong field.
        dest.writeString(this.transportNo);
        dest.writeString(this.routeName);
        dest.writeString(this.carNo);
        dest.writeString(this.trailerNo);
        dest.writeString(this.driverName);
        dest.writeString(this.phoneNo);
        dest.writeString(this.planOutTime);
        dest.writeString(this.startPoundsFlag);
        dest.writeString(this.endPoundsFlag);
        // writeTypedList writes a -1 length for a null list, which createTypedArrayList reads back
        // as null, so a missing site list stays null after a round trip.
        dest.writeTypedList(this.siteList);
        dest.writeString(this.werks);
        dest.writeString(this.werksName);
    }

    /**
     * Leaves every field null until the setters fill them.
     */
    public WeighPoundsInfoBean() {
    }

    /**
     * Reads the values in exactly the sequence writeToParcel wrote them.
     */
    protected WeighPoundsInfoBean(Parcel in) {
        this.transportNo = in.readString();
        this.routeName = in.readString();
        this.carNo = in.readString();
        this.trailerNo = in.readString();
        this.driverName = in.readString();
        this.phoneNo = in.readString();
        this.planOutTime = in.readString();
        this.startPoundsFlag = in.readString();
        this.endPoundsFlag = in.readString();
        this.siteList = in.createTypedArrayList(WeighSiteInfoBean.CREATOR);
        this.werks = in.readString();
        this.werksName = in.readString();
    }

    /**
     * Android finds this public static field by name when it rebuilds the object from a Parcel.
     */
    public static final Creator<WeighPoundsInfoBean> CREATOR = new Creator<WeighPoundsInfoBean>() {
        @Override
        public WeighPoundsInfoBean createFromParcel(Parcel source) {
            return new WeighPoundsInfoBean(source);
        }

        @Override
        public WeighPoundsInfoBean[] newArray(int size) {
            // Returns an array with every slot null, sized for a parcelled array of these beans.
            return new WeighPoundsInfoBean[size];
        }
    };
}
