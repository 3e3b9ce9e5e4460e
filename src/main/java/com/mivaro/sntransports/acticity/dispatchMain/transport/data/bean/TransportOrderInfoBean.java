/*
 * Holds eleven string fields that default to empty and are moved between Android components as a
 * Parcel. writeToParcel emits the fields in declaration order, and the protected constructor reads
 * them back in that same sequence. The two lists must therefore change together, since the parcel
 * stores no field names, only the sequence of values.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 正常运输的运输信息
 */

public class TransportOrderInfoBean implements Parcelable {
    private String werks = "";//原始产业链公司ID
    private String routeName = "";//发运线路
    private String carNo = "";//运输车辆
    private String driverName = "";//司机姓名
    private String phoneNo = "";//运输车辆联系方式
    private String planOutTime = "";//计划出发时间
    private String planInTime = "";//计划到货时间
    private String transportNo = "";//运单号
    private String createTime = "";//创建时间
    private String lifnrname = "";//司机所属车队
    private String trailerNo = "";//挂车

    public String getTrailerNo() {
        return trailerNo;
    }

    public void setTrailerNo(String trailerNo) {
        this.trailerNo = trailerNo;
    }

    public String getPlanInTime() {
        return planInTime;
    }

    public void setPlanInTime(String planInTime) {
        this.planInTime = planInTime;
    }

    public String getLifnrname() {
        return lifnrname;
    }

    public void setLifnrname(String lifnrname) {
        this.lifnrname = lifnrname;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getWerks() {
        return werks;
    }

    public void setWerks(String werks) {
        this.werks = werks;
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

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    /**
     * Leaves every field at its empty-string initializer, so getters return non-null until a
     * setter is given null.
     */
    public TransportOrderInfoBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are stored and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here matches the reads in the constructor. For example, planOutTime is the
        // sixth write and must be the sixth read, otherwise it would be restored into planInTime
        // or another neighbouring field.
        dest.writeString(this.werks);
        dest.writeString(this.routeName);
        dest.writeString(this.carNo);
        dest.writeString(this.driverName);
        dest.writeString(this.phoneNo);
        dest.writeString(this.planOutTime);
        dest.writeString(this.planInTime);
        dest.writeString(this.transportNo);
        dest.writeString(this.createTime);
        dest.writeString(this.lifnrname);
        // trailerNo is the last field written. A new field should be appended after it here and
        // after its read in the constructor, so the existing positions stay intact.
        dest.writeString(this.trailerNo);
    }

    /**
     * Restores fields straight from the parcel, so any value written as null comes back as null
     * instead of an empty string.
     */
    protected TransportOrderInfoBean(Parcel in) {
        this.werks = in.readString();
        this.routeName = in.readString();
        this.carNo = in.readString();
        this.driverName = in.readString();
        this.phoneNo = in.readString();
        this.planOutTime = in.readString();
        this.planInTime = in.readString();
        this.transportNo = in.readString();
        this.createTime = in.readString();
        this.lifnrname = in.readString();
        this.trailerNo = in.readString();
    }

    /**
     * Used by the Parcel framework to rebuild single instances and to allocate typed arrays of a
     * requested size when several are unparcelled.
     */
    public static final Parcelable.Creator<TransportOrderInfoBean> CREATOR = new Parcelable.Creator<TransportOrderInfoBean>() {
        @Override
        public TransportOrderInfoBean createFromParcel(Parcel source) {
            return new TransportOrderInfoBean(source);
        }

        @Override
        public TransportOrderInfoBean[] newArray(int size) {
            return new TransportOrderInfoBean[size];
        }
    };
}
