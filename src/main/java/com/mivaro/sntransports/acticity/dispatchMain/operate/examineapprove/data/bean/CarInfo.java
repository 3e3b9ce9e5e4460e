/*
 * Holds one vehicle's details as plain strings: plate, trailer, driver, supplier, vehicle type,
 * and the order weight and loading rate. The class is Parcelable so it can be passed between
 * Android components. The getters and setters only read and write fields. writeToParcel and the
 * Parcel constructor hold the only logic, and they must agree on field order. RelationInfo embeds
 * one instance.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CarInfo implements Parcelable {

    private String carAttr;//车辆性质
    private String carAttrDesc;//车辆性质描述
    private String carNo;//车牌号
    private String driverName;//驾驶员名称
    private String driverNo;
    private String isVirtual;//是否虚拟车辆
    private String lifnr;//车辆所属干线供应商号
    private String lifnrName;//供应商名称
    private String phoneNo;//联系电话
    private String trailerNo;//拖车牌号
    private String zvech;//车型描述
    private String zvedis;//份内外
    /**
     * Weights and rates are kept as text exactly as received. Nothing here parses or checks them,
     * so "12.5" and "" are both stored as they are.
     */
    private String totalWeight;//订单总重量
    private String weightLoadingRate;//订单重量装载率


    public String getCarAttr() {
        return carAttr;
    }

    public void setCarAttr(String carAttr) {
        this.carAttr = carAttr;
    }

    public String getCarAttrDesc() {
        return carAttrDesc;
    }

    public void setCarAttrDesc(String carAttrDesc) {
        this.carAttrDesc = carAttrDesc;
    }

    public String getCarNo() {
        return carNo;
    }

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverNo() {
        return driverNo;
    }

    public void setDriverNo(String driverNo) {
        this.driverNo = driverNo;
    }

    public String getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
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

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getTrailerNo() {
        return trailerNo;
    }

    public void setTrailerNo(String trailerNo) {
        this.trailerNo = trailerNo;
    }

    public String getZvech() {
        return zvech;
    }

    public void setZvech(String zvech) {
        this.zvech = zvech;
    }

    public String getZvedis() {
        return zvedis;
    }

    public void setZvedis(String zvedis) {
        this.zvedis = zvedis;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getWeightLoadingRate() {
        return weightLoadingRate;
    }

    public void setWeightLoadingRate(String weightLoadingRate) {
        this.weightLoadingRate = weightLoadingRate;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only case this flag
        // marks.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carAttr);
        dest.writeString(this.carAttrDesc);
        dest.writeString(this.carNo);
        dest.writeString(this.driverName);
        dest.writeString(this.driverNo);
        dest.writeString(this.isVirtual);
        dest.writeString(this.lifnr);
        dest.writeString(this.lifnrName);
        dest.writeString(this.phoneNo);
        dest.writeString(this.trailerNo);
        dest.writeString(this.zvech);
        dest.writeString(this.zvedis);
        dest.writeString(this.totalWeight);
        dest.writeString(this.weightLoadingRate);
    }

    /**
     * Leaves every field null, so an instance can be built empty and then filled through the
     * setters.
     */
    public CarInfo() {
    }

    protected CarInfo(Parcel in) {
        // readString returns null wherever writeString was given null, so unset fields come back
        // as null.
        this.carAttr = in.readString();
        this.carAttrDesc = in.readString();
        this.carNo = in.readString();
        this.driverName = in.readString();
        this.driverNo = in.readString();
        this.isVirtual = in.readString();
        this.lifnr = in.readString();
        this.lifnrName = in.readString();
        this.phoneNo = in.readString();
        this.trailerNo = in.readString();
        this.zvech = in.readString();
        this.zvedis = in.readString();
        this.totalWeight = in.readString();
        this.weightLoadingRate = in.readString();
    }

    /**
     * Parcelable needs a public static CREATOR. Android calls createFromParcel to rebuild one
     * object, and newArray when it needs a typed array, for example for a parcelled list.
     */
    public static final Creator<CarInfo> CREATOR = new Creator<CarInfo>() {
        @Override
        public CarInfo createFromParcel(Parcel source) {
            return new CarInfo(source);
        }

        @Override
        public CarInfo[] newArray(int size) {
            return new CarInfo[size];
        }
    };
}
