package com.mivaro.sntransports.acticity.driverMain.unmannedstore.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TransportIdInfoBean implements Parcelable {
    private String transportNo = "";
    private long updateTime = 0;

    public String getTransportNo() {
        return transportNo;
    }

    public void setTransportNo(String transportNo) {
        this.transportNo = transportNo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.transportNo);
        dest.writeLong(this.updateTime);
    }

    public TransportIdInfoBean() {
    }

    protected TransportIdInfoBean(Parcel in) {
        this.transportNo = in.readString();
        this.updateTime = in.readLong();
    }

    public static final Parcelable.Creator<TransportIdInfoBean> CREATOR = new Parcelable.Creator<TransportIdInfoBean>() {
        @Override
        public TransportIdInfoBean createFromParcel(Parcel source) {
            return new TransportIdInfoBean(source);
        }

        @Override
        public TransportIdInfoBean[] newArray(int size) {
            return new TransportIdInfoBean[size];
        }
    };
}
