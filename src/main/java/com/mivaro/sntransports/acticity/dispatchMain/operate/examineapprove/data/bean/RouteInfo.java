/*
 * Carries one route's name, attribute, attribute description and planned departure and arrival
 * times as strings. It is Parcelable so it can be passed between Android components. RelationInfo
 * holds the same five fields flattened into itself.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteInfo implements Parcelable {

    private String routeName;//路规名称
    private String routeAttr;//路规属性（干支线）
    private String routeAttrDesc;
    /**
     * The planned times are raw strings, and no date parsing or checking happens here.
     */
    private String planOutTime;//计划发车时间
    private String planInTime;//计划到达时间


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
        // Writes the five strings in declaration order. The Parcel constructor below must read
        // them in this same order, because a parcel stores values only by position.
        dest.writeString(this.routeName);
        dest.writeString(this.routeAttr);
        dest.writeString(this.routeAttrDesc);
        dest.writeString(this.planOutTime);
        dest.writeString(this.planInTime);
    }

    /**
     * Leaves all five fields null until the setters run.
     */
    public RouteInfo() {
    }

    protected RouteInfo(Parcel in) {
        this.routeName = in.readString();
        this.routeAttr = in.readString();
        this.routeAttrDesc = in.readString();
        this.planOutTime = in.readString();
        this.planInTime = in.readString();
    }

    /**
     * Parcelable requires this. createFromParcel delegates to the protected constructor, and
     * newArray returns a typed array of nulls of the requested size.
     */
    public static final Creator<RouteInfo> CREATOR = new Creator<RouteInfo>() {
        @Override
        public RouteInfo createFromParcel(Parcel source) {
            return new RouteInfo(source);
        }

        @Override
        public RouteInfo[] newArray(int size) {
            return new RouteInfo[size];
        }
    };
}
