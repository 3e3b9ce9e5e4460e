/*
 * Holds one approval request's id, transport number, request type and time, and the werks value
 * with its name, and moves between screens as a Parcelable. All six fields are Strings written and
 * read back in one fixed order; the public no-argument constructor builds an empty instance to be
 * filled through the setters.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One request waiting for approval, as listed; handed to the details screens as "EXAMINE_APPROVE_INFO".
 */
public class ExamineApproveInfoBean implements Parcelable {
    private String uniqueId;
    private String transportNo;
    private String requestType;
    private String requestTime;
    private String werks;
    private String werksName;

    public ExamineApproveInfoBean() {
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

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public String getWerks() {
        return werks;
    }

    public void setWerks(String werks) {
        this.werks = werks;
    }

    public String getWerksName() {
        return werksName;
    }

    public void setWerksName(String werksName) {
        this.werksName = werksName;
    }

    /**
     * Must read in exactly the order writeToParcel writes: uniqueId, transportNo, requestType,
     * requestTime, werks, werksName; a new field has to go at the same spot in both methods, or
     * every later field comes back shifted.
     */
    protected ExamineApproveInfoBean(Parcel in) {
        uniqueId = in.readString();
        transportNo = in.readString();
        requestType = in.readString();
        requestTime = in.readString();
        werks = in.readString();
        werksName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uniqueId);
        dest.writeString(transportNo);
        dest.writeString(requestType);
        dest.writeString(requestTime);
        dest.writeString(werks);
        dest.writeString(werksName);
    }

    /**
     * 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this by the name CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ExamineApproveInfoBean> CREATOR = new Creator<ExamineApproveInfoBean>() {
        @Override
        public ExamineApproveInfoBean createFromParcel(Parcel in) {
            return new ExamineApproveInfoBean(in);
        }

        @Override
        public ExamineApproveInfoBean[] newArray(int size) {
            return new ExamineApproveInfoBean[size];
        }
    };
}
