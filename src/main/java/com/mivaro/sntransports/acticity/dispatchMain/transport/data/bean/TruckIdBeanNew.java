/*
 * Holds a near copy of TruckIdBean's fields, with some renamed (lifnrName, carAttributes,
 * carType), plus a review status string and a boolean flag. All strings default to empty and
 * isMatch defaults to false. writeToParcel emits the twelve strings and then the flag as one byte,
 * and the protected constructor reads them back in exactly that order.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:车牌分页查询的 车牌号
 */

public class TruckIdBeanNew implements Parcelable {
    private String zvehtab = "";//卡车牌号
    private String zvehdel = "";//是否删除 X为删除
    private String carGroupNo = "";//车队编号
    private String lifnrName = "";//车队名称
    private String lifnr = "";//供应商id
    private String isVirtual = "";//是否是虚拟车牌
    private String zvech = "";//是否可用，空为可用，X为不可用
    private String zvedis = "";//阻碍描述
    private String routeAttr = "";//车辆可运线路
    private String carAttributes = "";//基本属性

    private String carType = "";//车辆类型
    private String reviewStatus = "";//认证状态

    /**
     * Unlike the string fields, this is parcelled as a single byte after all twelve strings.
     */
    private boolean isMatch = false;

    /**
     * Named in JavaBean boolean style, so the property is match, with isMatch as its read accessor
     * and setMatch as its writer.
     */
    public boolean isMatch() {
        return isMatch;
    }

    public void setMatch(boolean match) {
        isMatch = match;
    }

    public String getReviewStatus() {
        return reviewStatus;
    }

    public void setReviewStatus(String reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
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


    public String getLifnrName() {
        return lifnrName;
    }

    public void setLifnrName(String lifnrName) {
        this.lifnrName = lifnrName;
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

    public String getCarAttributes() {
        return carAttributes;
    }

    public void setCarAttributes(String carAttributes) {
        this.carAttributes = carAttributes;
    }

    /**
     * Keeps the field defaults: empty strings and isMatch false.
     */
    public TruckIdBeanNew() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The reader pulls twelve strings and then one byte. Inserting a string anywhere here
        // without mirroring it in the constructor would shift every later field, including the
        // flag.
        dest.writeString(this.zvehtab);
        dest.writeString(this.zvehdel);
        dest.writeString(this.carGroupNo);
        dest.writeString(this.lifnrName);
        dest.writeString(this.lifnr);
        dest.writeString(this.isVirtual);
        dest.writeString(this.zvech);
        dest.writeString(this.zvedis);
        dest.writeString(this.routeAttr);
        dest.writeString(this.carAttributes);
        dest.writeString(this.carType);
        dest.writeString(this.reviewStatus);
        // The flag has no string form in this layout, so it travels as a byte. For example, true
        // becomes 1 and is restored as true because 1 != 0.
        dest.writeByte(this.isMatch ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel's order. Strings written as null come back as null, while the flag is
     * restored as a plain true or false.
     */
    protected TruckIdBeanNew(Parcel in) {
        this.zvehtab = in.readString();
        this.zvehdel = in.readString();
        this.carGroupNo = in.readString();
        this.lifnrName = in.readString();
        this.lifnr = in.readString();
        this.isVirtual = in.readString();
        this.zvech = in.readString();
        this.zvedis = in.readString();
        this.routeAttr = in.readString();
        this.carAttributes = in.readString();
        this.carType = in.readString();
        this.reviewStatus = in.readString();
        this.isMatch = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract to rebuild beans and to allocate TruckIdBeanNew arrays
     * of a requested size.
     */
    public static final Parcelable.Creator<TruckIdBeanNew> CREATOR = new Parcelable.Creator<TruckIdBeanNew>() {
        @Override
        public TruckIdBeanNew createFromParcel(Parcel source) {
            return new TruckIdBeanNew(source);
        }

        @Override
        public TruckIdBeanNew[] newArray(int size) {
            return new TruckIdBeanNew[size];
        }
    };
}
