/*
 * Models one entry as eight strings, all defaulting to empty, and makes it Parcelable. It is
 * carried inside CapabilityResponse's typed list and nested in LineNameBean. Serialization is a
 * straight field-by-field write, and the protected Parcel constructor mirrors its order. The
 * static CREATOR is what CapabilityResponse hands to createTypedArrayList to rebuild instances.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description:运力信息
 */

public class TransportCapabilityBean implements Parcelable {
    private String capGroupNo = "";//运力编号 车队编号
    private String capGroupName = "";//车队名称
    private String planOutTime = "";//计划发运时间 出发时间
    private String planInTime = "";//计划入场时间
    private String operationMode = "";//运营方式
    private String transportPlan = "";//运输规划
    private String block = "";//线路张阻碍
    private String isTT = "";//是否是拓拓

    public String getIsTT() {
        return isTT;
    }

    public void setIsTT(String isTT) {
        this.isTT = isTT;
    }

    public String getCapGroupNo() {
        return capGroupNo;
    }

    public void setCapGroupNo(String capGroupNo) {
        this.capGroupNo = capGroupNo;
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

    public String getCapGroupName() {
        return capGroupName;
    }

    public void setCapGroupName(String capGroupName) {
        this.capGroupName = capGroupName;
    }

    public String getOperationMode() {
        return operationMode;
    }

    public void setOperationMode(String operationMode) {
        this.operationMode = operationMode;
    }

    public String getTransportPlan() {
        return transportPlan;
    }

    public void setTransportPlan(String transportPlan) {
        this.transportPlan = transportPlan;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public TransportCapabilityBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The eight strings are written in this order, and the Parcel constructor must read them
        // in the same order. Because this type is embedded in other parcels, a mismatch also
        // corrupts whatever is read after it, such as later list entries.
        dest.writeString(this.capGroupNo);
        dest.writeString(this.capGroupName);
        dest.writeString(this.planOutTime);
        dest.writeString(this.planInTime);
        dest.writeString(this.operationMode);
        dest.writeString(this.transportPlan);
        dest.writeString(this.block);
        dest.writeString(this.isTT);
    }

    /**
     * Each readString returns whatever was written, including null. An unparcelled bean can
     * therefore hold null where a newly constructed one holds an empty string.
     */
    protected TransportCapabilityBean(Parcel in) {
        this.capGroupNo = in.readString();
        this.capGroupName = in.readString();
        this.planOutTime = in.readString();
        this.planInTime = in.readString();
        this.operationMode = in.readString();
        this.transportPlan = in.readString();
        this.block = in.readString();
        this.isTT = in.readString();
    }

    /**
     * Rebuilds instances and sizes arrays for the Parcel framework. It is the reference
     * CapabilityResponse passes to createTypedArrayList.
     */
    public static final Parcelable.Creator<TransportCapabilityBean> CREATOR = new Parcelable.Creator<TransportCapabilityBean>() {
        @Override
        public TransportCapabilityBean createFromParcel(Parcel source) {
            return new TransportCapabilityBean(source);
        }

        @Override
        public TransportCapabilityBean[] newArray(int size) {
            return new TransportCapabilityBean[size];
        }
    };
}
