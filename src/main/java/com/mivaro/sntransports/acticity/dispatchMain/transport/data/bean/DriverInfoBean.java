/*
 * Holds five string fields and flattens them to a Parcel in a fixed order, which the protected
 * constructor reads back one for one. The public no-argument constructor starts every field as an
 * empty string.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 司机信息
 */
public class DriverInfoBean implements Parcelable {
    private String zteno;//司机工号/车的生产厂
    private String ztmdno;//驾驶员身份证/车的联系人
    private String ztmdnameDr;//司机姓名 /车的联系人电话
    private String phoneNo = "";//联系方式
    private String isDelete = "";//是否已删除

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getZteno() {
        return zteno;
    }

    public void setZteno(String zteno) {
        this.zteno = zteno;
    }

    public String getZtmdno() {
        return ztmdno;
    }

    public void setZtmdno(String ztmdno) {
        this.ztmdno = ztmdno;
    }

    public String getZtmdnameDr() {
        return ztmdnameDr;
    }

    public void setZtmdnameDr(String ztmdnameDr) {
        this.ztmdnameDr = ztmdnameDr;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /**
     * Because every field is set to an empty string, a freshly built bean returns no null from its
     * getters until a setter stores null.
     */
    public DriverInfoBean() {
        this.zteno = "";
        this.ztmdno = "";
        this.ztmdnameDr = "";
        this.phoneNo = "";
        this.isDelete = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These five writes must stay in the same order as the five reads in the Parcel
        // constructor. A new field has to be appended in both places, or every later value shifts
        // into the wrong field.
        dest.writeString(this.zteno);
        dest.writeString(this.ztmdno);
        dest.writeString(this.ztmdnameDr);
        dest.writeString(this.phoneNo);
        dest.writeString(this.isDelete);
    }

    /**
     * Values come straight from the parcel, so a field written as null is restored as null rather
     * than as the empty-string default.
     */
    protected DriverInfoBean(Parcel in) {
        this.zteno = in.readString();
        this.ztmdno = in.readString();
        this.ztmdnameDr = in.readString();
        this.phoneNo = in.readString();
        this.isDelete = in.readString();
    }

    public static final Creator<DriverInfoBean> CREATOR = new Creator<DriverInfoBean>() {
        @Override
        public DriverInfoBean createFromParcel(Parcel source) {
            return new DriverInfoBean(source);
        }

        @Override
        public DriverInfoBean[] newArray(int size) {
            return new DriverInfoBean[size];
        }
    };
}
