/*
 * Holds one transport order's volume data as nine strings and makes it Parcelable, so it can
 * travel in an Intent extra from the list screen to the details screen. writeToParcel and the
 * Parcel constructor move the fields in the same fixed order. CREATOR is the hook Android uses to
 * rebuild the object on the receiving side.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.addvolume.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TruckVolumeInfoBean implements Parcelable {
    /**
     * Every field starts as an empty string, so a bean made with the no-arg constructor returns
     * empty text rather than null until a setter overwrites it.
     */
    private String transportNo = "";//"运输单号",
    private String routeName = "";//": "路由名称",
    private String carNo = "";//": "车牌号",
    private String planOutTime = "";//": "计划发车时间",
    private String driverName = "";//": "司机名称",
    private String phoneNo = "";//": "司机手机",
    private String volum = "";//": "任务体积",
    private String coefficient = "";//": " 标准系数",
    private String zvedis = "";//": " 路由mm系数"

    public TruckVolumeInfoBean(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one place but not the other shifts every later value into the wrong field.
     */
    protected TruckVolumeInfoBean(Parcel in) {
        transportNo = in.readString();
        routeName = in.readString();
        carNo = in.readString();
        planOutTime = in.readString();
        driverName = in.readString();
        phoneNo = in.readString();
        volum = in.readString();
        coefficient = in.readString();
        zvedis = in.readString();
    }

    /**
     * Required by Parcelable: reading the extra on the receiving side calls createFromParcel,
     * which runs the Parcel constructor.
     */
    public static final Creator<TruckVolumeInfoBean> CREATOR = new Creator<TruckVolumeInfoBean>() {
        @Override
        public TruckVolumeInfoBean createFromParcel(Parcel in) {
            return new TruckVolumeInfoBean(in);
        }

        @Override
        public TruckVolumeInfoBean[] newArray(int size) {
            return new TruckVolumeInfoBean[size];
        }
    };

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

    public String getPlanOutTime() {
        return planOutTime;
    }

    public void setPlanOutTime(String planOutTime) {
        this.planOutTime = planOutTime;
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

    public String getVolum() {
        return volum;
    }

    public void setVolum(String volum) {
        this.volum = volum;
    }

    public String getCoefficient() {
        return coefficient;
    }

    public void setCoefficient(String coefficient) {
        this.coefficient = coefficient;
    }

    public String getZvedis() {
        return zvedis;
    }

    public void setZvedis(String zvedis) {
        this.zvedis = zvedis;
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(transportNo);
        parcel.writeString(routeName);
        parcel.writeString(carNo);
        parcel.writeString(planOutTime);
        parcel.writeString(driverName);
        parcel.writeString(phoneNo);
        parcel.writeString(volum);
        parcel.writeString(coefficient);
        parcel.writeString(zvedis);
    }
}
