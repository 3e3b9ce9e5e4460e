/*
 * Carries one vehicle booking's nine text fields between Android components as a Parcelable.
 * Setters fill it after the no-argument constructor. writeToParcel flattens the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Any field may be null, since Parcel string writes and reads keep nulls.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.depart.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DepartInfoBean implements Parcelable {
    /**
     * Returns 0 because the object holds only strings and no file descriptors that would need a
     * marshalling flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    //供应商约车表的主键id
    private String uniqueId;
    //运单号
    private String transportNo;
    //线路名称
    private String routeName;
    //车牌号
    private String carNo;
    //司机姓名
    private String driverName;
    //司机电话号
    private String phoneNo;
    //计划发车时间
    private String planOutTime;
    //约车状态
    private String auditStatus;
    //挂车号
    private String trailerNo;

    public String getTrailerNo() {
        return trailerNo;
    }

    public void setTrailerNo(String trailerNo) {
        this.trailerNo = trailerNo;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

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

    public String getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        this.auditStatus = auditStatus;
    }


    /**
     * Empty constructor for building the bean in code and filling it through the setters; every
     * field starts as null.
     */
    public DepartInfoBean() {

    }

    /**
     * Writes all nine fields in declaration order. A new field must be added here and in the
     * Parcel constructor at the same position, or every later field is read into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uniqueId);
        dest.writeString(this.transportNo);
        dest.writeString(this.routeName);
        dest.writeString(this.carNo);
        dest.writeString(this.driverName);
        dest.writeString(this.phoneNo);
        dest.writeString(this.planOutTime);
        dest.writeString(this.auditStatus);
        dest.writeString(this.trailerNo);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, uniqueId first and
     * trailerNo last. It is protected so that rebuilding goes through CREATOR.
     */
    protected DepartInfoBean(Parcel in) {
        this.uniqueId = in.readString();
        this.transportNo = in.readString();
        this.routeName = in.readString();
        this.carNo = in.readString();
        this.driverName = in.readString();
        this.phoneNo = in.readString();
        this.planOutTime = in.readString();
        this.auditStatus = in.readString();
        this.trailerNo = in.readString();
    }

    /**
     * Factory that Android looks up by the name CREATOR to rebuild beans, such as one passed as an
     * Intent extra. newArray only allocates an array of null slots of the given size.
     */
    public static final Parcelable.Creator<DepartInfoBean> CREATOR = new Parcelable.Creator<DepartInfoBean>() {
        @Override
        public DepartInfoBean createFromParcel(Parcel source) {
            return new DepartInfoBean(source);
        }

        @Override
        public DepartInfoBean[] newArray(int size) {
            return new DepartInfoBean[size];
        }
    };
}
