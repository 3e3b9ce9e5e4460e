/*
 * Groups a related trunk order number with its route name, route attribute and planned departure
 * and arrival times, plus a nested CarInfo for the vehicle. It is Parcelable, so the whole tree
 * can be passed between components in one object. The route fields repeat RouteInfo's fields
 * rather than holding a RouteInfo.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RelationInfo implements Parcelable {
    private CarInfo carInfo;
    private String relationTransportNo;//关联干线订单号
    private String routeName;//路规名称
    private String routeAttr;//路规属性（干支线）
    private String routeAttrDesc;
    private String planOutTime;//计划发车时间
    private String planInTime;//计划到达时间

    public CarInfo getCarInfo() {
        return carInfo;
    }

    public void setCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
    }

    public String getRelationTransportNo() {
        return relationTransportNo;
    }

    public void setRelationTransportNo(String relationTransportNo) {
        this.relationTransportNo = relationTransportNo;
    }

    public String getRouteName() {
        return routeName;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    public String getRouteAttr() {
        return routeAttr;
    }

    public void setRouteAttr(String routeAttr) {
        this.routeAttr = routeAttr;
    }

    public String getRouteAttrDesc() {
        return routeAttrDesc;
    }

    public void setRouteAttrDesc(String routeAttrDesc) {
        this.routeAttrDesc = routeAttrDesc;
    }

    public String getPlanOutTime() {
        return planOutTime;
    }

    public void setPlanOutTime(String planOutTime) {
        this.planOutTime = planOutTime;
    }

    public String getPlanInTime() {
        return planInTime;
    }

    public void setPlanInTime(String planInTime) {
        this.planInTime = planInTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested CarInfo is written first, with writeParcelable, which records its class name
        // and also accepts null. The constructor must therefore read it first as well, before the
        // six strings.
        dest.writeParcelable(this.carInfo, flags);
        dest.writeString(this.relationTransportNo);
        dest.writeString(this.routeName);
        dest.writeString(this.routeAttr);
        dest.writeString(this.routeAttrDesc);
        dest.writeString(this.planOutTime);
        dest.writeString(this.planInTime);
    }

    /**
     * Leaves every field null, including carInfo, so callers of getCarInfo must expect null.
     */
    public RelationInfo() {
    }

    protected RelationInfo(Parcel in) {
        // CarInfo's class loader is passed so unparcelling can find that class. A null carInfo
        // written above reads back as null.
        this.carInfo = in.readParcelable(CarInfo.class.getClassLoader());
        this.relationTransportNo = in.readString();
        this.routeName = in.readString();
        this.routeAttr = in.readString();
        this.routeAttrDesc = in.readString();
        this.planOutTime = in.readString();
        this.planInTime = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild a RelationInfo from a parcel and to create typed arrays
     * of them.
     */
    public static final Creator<RelationInfo> CREATOR = new Creator<RelationInfo>() {
        @Override
        public RelationInfo createFromParcel(Parcel source) {
            return new RelationInfo(source);
        }

        @Override
        public RelationInfo[] newArray(int size) {
            return new RelationInfo[size];
        }
    };
}
