/*
 * A mutable holder for one assigned vehicle. It has twelve String fields plus a TruckIdBeanNew
 * trailer object and a DriverInfoBean driver object, each with a plain getter and setter and no
 * validation. It implements Parcelable so an instance can be carried in an Android Parcel;
 * DealerTask, for one, nests it. writeToParcel emits the fourteen values in one fixed order, and
 * the protected Parcel constructor, reached through CREATOR, reads them back in the same order, so
 * the two methods must always change together.
 */
package com.mivaro.sntransports.acticity.carriage.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TruckIdBeanNew;

public class AppointCar implements Parcelable {
    private String carGroupNo;
    private String carNo;
    private String carType;
    private String zvehdel;
    private String match;
    private String carCategory;//车辆类型
    /**
     * Parceled as a nested Parcelable, so TruckIdBeanNew must implement Parcelable; a null value
     * is written as a null marker and comes back null.
     */
    private TruckIdBeanNew trailInfo; //挂车信息
    /**
     * Nested the same way as trailInfo and read back with DriverInfoBean's class loader.
     */
    private DriverInfoBean driverInfo;//司机信息
    private String reviewStatus;//审核状态
    private String carAttributes;// 车型，用来区分整车，零担
    private String zvehid;//车型id
    private String zvedis;

    private String lifnr;//承运商编码
    private String lifnrName;//承运商名字


    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getCarAttributes() {
        return carAttributes;
    }

    public void setCarAttributes(String carAttributes) {
        this.carAttributes = carAttributes;
    }

    public String getZvehid() {
        return zvehid;
    }

    public void setZvehid(String zvehid) {
        this.zvehid = zvehid;
    }

    public String getZvedis() {
        return zvedis;
    }

    public void setZvedis(String zvedis) {
        this.zvedis = zvedis;
    }

    public String getLifnr() {
        return lifnr;
    }

    public void setLifnr(String lifnr) {
        this.lifnr = lifnr;
    }

    public String getLifnrName() {
        return lifnrName;
    }

    public void setLifnrName(String lifnrName) {
        this.lifnrName = lifnrName;
    }
    public TruckIdBeanNew getTrailInfo() {
        return trailInfo;
    }
    public void setTrailInfo(TruckIdBeanNew trailInfo) {
        this.trailInfo = trailInfo;
    }
    public DriverInfoBean getDriverInfo() {
        return driverInfo;
    }
    public void setDriverInfo(DriverInfoBean driverInfo) {
        this.driverInfo = driverInfo;
    }

    public String getCarGroupNo() {
        return this.carGroupNo;
    }

    public void setCarGroupNo(String carGroupNo) {
        this.carGroupNo = carGroupNo;
    }

    public String getCarNo() {
        return this.carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getCarType() {
        return this.carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getZvehdel() {
        return this.zvehdel;
    }

    public void setZvehdel(String zvehdel) {
        this.zvehdel = zvehdel;
    }

    public String getMatch() {
        return this.match;
    }

    public void setMatch(String match) {
        this.match = match;
    }

    public String getCarCategory() {
        return this.carCategory;
    }

    public void setCarCategory(String carCategory) {
        this.carCategory = carCategory;
    }

    /**
     * Leaves every field null; the other constructor exists only to rebuild an instance from a
     * Parcel.
     */
    public AppointCar() {}

    /**
     * 0 means the written contents hold no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is six strings (carGroupNo through carCategory), then trailInfo and driverInfo,
     * then six more strings ending with lifnrName. A Parcel stores no field names, so reading in a
     * different order would shift every later value; flags are passed on to the nested objects
     * unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carGroupNo);
        dest.writeString(this.carNo);
        dest.writeString(this.carType);
        dest.writeString(this.zvehdel);
        dest.writeString(this.match);
        dest.writeString(this.carCategory);
        dest.writeParcelable(this.trailInfo, flags);
        dest.writeParcelable(this.driverInfo, flags);
        dest.writeString(this.reviewStatus);
        dest.writeString(this.carAttributes);
        dest.writeString(this.zvehid);
        dest.writeString(this.zvedis);
        dest.writeString(this.lifnr);
        dest.writeString(this.lifnrName);
    }

    /**
     * Mirrors writeToParcel step for step; to add a field, append it at the same position here and
     * in writeToParcel.
     */
    protected AppointCar(Parcel in) {
        this.carGroupNo = in.readString();
        this.carNo = in.readString();
        this.carType = in.readString();
        this.zvehdel = in.readString();
        this.match = in.readString();
        this.carCategory = in.readString();
        // The class loader lets the Parcel create the concrete TruckIdBeanNew type named in the
        // stream.
        this.trailInfo = in.readParcelable(TruckIdBeanNew.class.getClassLoader());
        this.driverInfo = in.readParcelable(DriverInfoBean.class.getClassLoader());
        this.reviewStatus = in.readString();
        this.carAttributes = in.readString();
        this.zvehid = in.readString();
        this.zvedis = in.readString();
        this.lifnr = in.readString();
        this.lifnrName = in.readString();
    }

    /**
     * The Parcelable contract requires this public static field named CREATOR; a Parcel uses it to
     * turn its data back into AppointCar objects and arrays.
     */
    public static final Parcelable.Creator<AppointCar> CREATOR = new Parcelable.Creator<AppointCar>() {
        @Override
        public AppointCar createFromParcel(Parcel source) {
            return new AppointCar(source);
        }

        @Override
        public AppointCar[] newArray(int size) {
            // Returns an array of the given size with every slot null, for the caller to fill.
            return new AppointCar[size];
        }
    };
}
