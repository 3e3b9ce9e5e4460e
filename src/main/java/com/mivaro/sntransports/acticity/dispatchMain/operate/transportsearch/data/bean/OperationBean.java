/*
 * Holds a business unit's name and code and implements Parcelable so that the pair can be passed
 * in an Intent or a Bundle.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.transportsearch.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 经营体信息
 */
public class OperationBean implements Parcelable {
    /**
     * Both fields start as empty strings, but a null written to the parcel is read back as null
     * and replaces that default.
     */
    private String operatioName = "";//经营体名称
    private String operationCode = "";//经营体编码


    public OperationBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes, name first and then code. Changing one
     * order without the other swaps the two fields.
     */
    protected OperationBean(Parcel in) {
        operatioName = in.readString();
        operationCode = in.readString();
    }

    public static final Creator<OperationBean> CREATOR = new Creator<OperationBean>() {
        @Override
        public OperationBean createFromParcel(Parcel in) {
            return new OperationBean(in);
        }

        @Override
        public OperationBean[] newArray(int size) {
            return new OperationBean[size];
        }
    };

    public String getOperatioName() {
        return operatioName;
    }

    public void setOperatioName(String operatioName) {
        this.operatioName = operatioName;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(operatioName);
        dest.writeString(operationCode);
    }
}
