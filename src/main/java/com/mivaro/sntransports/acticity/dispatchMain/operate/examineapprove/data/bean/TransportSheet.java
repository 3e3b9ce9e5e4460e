/*
 * Holds a transport sheet's totals as strings: order weight, weight loading rate, a flag for
 * missing the required rate, and the count of selected trunk orders. It is Parcelable so it can be
 * passed between components.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TransportSheet implements Parcelable {

    private String totalWeight;//订单总重量
    private String weightLoadingRate;//订单重量装载率
    /**
     * The flag is kept as received. This class never compares weightLoadingRate against any
     * threshold itself.
     */
    private String loadingRateFlag;//未达到规定装载率标志
    private String realOrderNum;//已选干线订单总数


    public String getRealOrderNum() {
        return realOrderNum;
    }

    public void setRealOrderNum(String realOrderNum) {
        this.realOrderNum = realOrderNum;
    }

    public String getTotalWeight() {
        return totalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        this.totalWeight = totalWeight;
    }

    public String getWeightLoadingRate() {
        return weightLoadingRate;
    }

    public void setWeightLoadingRate(String weightLoadingRate) {
        this.weightLoadingRate = weightLoadingRate;
    }

    public String getLoadingRateFlag() {
        return loadingRateFlag;
    }

    public void setLoadingRateFlag(String loadingRateFlag) {
        this.loadingRateFlag = loadingRateFlag;
    }

    public TransportSheet() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.totalWeight);
        dest.writeString(this.weightLoadingRate);
        dest.writeString(this.loadingRateFlag);
        dest.writeString(this.realOrderNum);
    }

    protected TransportSheet(Parcel in) {
        this.totalWeight = in.readString();
        this.weightLoadingRate = in.readString();
        this.loadingRateFlag = in.readString();
        this.realOrderNum = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a sheet through the protected constructor, and
     * newArray to create typed arrays.
     */
    public static final Creator<TransportSheet> CREATOR = new Creator<TransportSheet>() {
        @Override
        public TransportSheet createFromParcel(Parcel source) {
            return new TransportSheet(source);
        }

        @Override
        public TransportSheet[] newArray(int size) {
            return new TransportSheet[size];
        }
    };
}
