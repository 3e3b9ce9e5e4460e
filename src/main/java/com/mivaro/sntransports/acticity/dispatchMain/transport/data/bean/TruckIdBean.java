/*
 * Holds eleven string fields, all defaulting to empty, set through plain setters and carried
 * across component boundaries as a Parcel. writeToParcel and the protected constructor handle the
 * fields in one matching order, with zvehtab first and carCategory last. The getters and setters
 * do no checking, so any value, including null, is stored as given.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:车牌号
 */

public class TruckIdBean implements Parcelable {
    private String zvehtab = "";//卡车牌号
    private String zvehdel = "";//是否删除 X为删除
    private String carGroupNo = "";//车队编号
    private String lifnrname = "";//车队名称
    private String lifnr = "";//供应商id
    private String isVirtual = "";//是否是虚拟车辆
    private String zvech = "";//是否可用，空为可用，X为不可用
    private String zvedis = "";//阻碍描述
    private String routeAttr = "";//车辆可运线路
    private String carAttr = "";//基本属性
    private String carCategory = "";//车辆类型

    public String getCarCategory() {
        return carCategory;
    }

    public void setCarCategory(String carCategory) {
        this.carCategory = carCategory;
    }

    public String getLifnr() {
        return lifnr;
    }

    public void setLifnr(String lifnr) {
        this.lifnr = lifnr;
    }


    public String getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(String isVirtual) {
        this.isVirtual = isVirtual;
    }

    public String getLifnrname() {
        return lifnrname;
    }

    public void setLifnrname(String lifnrname) {
        this.lifnrname = lifnrname;
    }


    public String getCarGroupNo() {
        return carGroupNo;
    }

    public void setCarGroupNo(String carGroupNo) {
        this.carGroupNo = carGroupNo;
    }

    public String getZvehtab() {
        return zvehtab;
    }

    public void setZvehtab(String zvehtab) {
        this.zvehtab = zvehtab;
    }

    public String getZvehdel() {
        return zvehdel;
    }

    public void setZvehdel(String zvehdel) {
        this.zvehdel = zvehdel;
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


    public String getRouteAttr() {
        return routeAttr;
    }

    public void setRouteAttr(String routeAttr) {
        this.routeAttr = routeAttr;
    }

    public String getCarAttr() {
        return carAttr;
    }

    public void setCarAttr(String carAttr) {
        this.carAttr = carAttr;
    }

    /**
     * Relies on the field initializers, so every string starts empty rather than null.
     */
    public TruckIdBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the constructor's read order exactly, because the Parcel
        // stores no field names, only the sequence of strings. For example, swapping carGroupNo
        // and lifnrname here alone would restore each into the other's field.
        dest.writeString(this.zvehtab);
        dest.writeString(this.zvehdel);
        dest.writeString(this.carGroupNo);
        dest.writeString(this.lifnrname);
        dest.writeString(this.lifnr);
        dest.writeString(this.isVirtual);
        dest.writeString(this.zvech);
        dest.writeString(this.zvedis);
        dest.writeString(this.routeAttr);
        dest.writeString(this.carAttr);
        // carCategory is written last. Fields added later should follow it here and in the
        // constructor so the existing order stays intact.
        dest.writeString(this.carCategory);
    }

    /**
     * Reads the eleven strings in write order. A string written as null is restored as null,
     * overriding the empty default.
     */
    protected TruckIdBean(Parcel in) {
        this.zvehtab = in.readString();
        this.zvehdel = in.readString();
        this.carGroupNo = in.readString();
        this.lifnrname = in.readString();
        this.lifnr = in.readString();
        this.isVirtual = in.readString();
        this.zvech = in.readString();
        this.zvedis = in.readString();
        this.routeAttr = in.readString();
        this.carAttr = in.readString();
        this.carCategory = in.readString();
    }

    /**
     * Required by the Parcelable contract to rebuild single beans and to allocate TruckIdBean
     * arrays of a requested size.
     */
    public static final Parcelable.Creator<TruckIdBean> CREATOR = new Parcelable.Creator<TruckIdBean>() {
        @Override
        public TruckIdBean createFromParcel(Parcel source) {
            return new TruckIdBean(source);
        }

        @Override
        public TruckIdBean[] newArray(int size) {
            return new TruckIdBean[size];
        }
    };
}
