/*
 * Parcelable holder for three strings, so one registration's input can be passed between screens
 * in an Intent. Fields are written and read in one fixed order, phone, pwd and verifyCode, and the
 * two methods must keep that order in step.
 */
package com.mivaro.sntransports.acticity.register.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Phone, password and SMS code of a new registration, handed from RegisterMainActivity to the role screens.
 */
public class LoginInfoBean implements Parcelable {
    private String phone;
    private String pwd;
    private String verifyCode;

    /**
     * The empty constructor is for building it by hand and filling it through the setters.
     */
    public LoginInfoBean() {
    }

    /**
     * Reads in writeToParcel's order; swapping two reads would silently put one string in the
     * other's field, since all are strings.
     */
    protected LoginInfoBean(Parcel in) {
        phone = in.readString();
        pwd = in.readString();
        verifyCode = in.readString();
    }

    /**
     * Android looks up this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LoginInfoBean> CREATOR = new Creator<LoginInfoBean>() {
        @Override
        public LoginInfoBean createFromParcel(Parcel in) {
            return new LoginInfoBean(in);
        }

        @Override
        public LoginInfoBean[] newArray(int size) {
            return new LoginInfoBean[size];
        }
    };

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public int describeContents() {
        // 0 because only strings are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
        dest.writeString(pwd);
        dest.writeString(verifyCode);
    }
}
