/*
 * Wraps a result flag string and a list of TransportCapabilityBean entries so the pair can travel
 * between Android components as a Parcel. The flag is written first and the list second, and the
 * protected constructor reads them back in that same order.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Description:运力信息返回结果
 */

public class CapabilityResponse implements Parcelable {
    private String resultFlag;//是否查询到运力信息
    private List<TransportCapabilityBean> list;

    public String getResultFlag() {
        return resultFlag;
    }

    public void setResultFlag(String resultFlag) {
        this.resultFlag = resultFlag;
    }

    public List<TransportCapabilityBean> getList() {
        return list;
    }

    public void setList(List<TransportCapabilityBean> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.resultFlag);
        // Pairs with createTypedArrayList in the Parcel constructor. A null list is written as a
        // marker and comes back as null, so readers must not assume the list is non-null.
        dest.writeTypedList(this.list);
    }

    public CapabilityResponse() {
    }

    protected CapabilityResponse(Parcel in) {
        this.resultFlag = in.readString();
        this.list = in.createTypedArrayList(TransportCapabilityBean.CREATOR);
    }

    public static final Parcelable.Creator<CapabilityResponse> CREATOR = new Parcelable.Creator<CapabilityResponse>() {
        @Override
        public CapabilityResponse createFromParcel(Parcel source) {
            return new CapabilityResponse(source);
        }

        @Override
        public CapabilityResponse[] newArray(int size) {
            return new CapabilityResponse[size];
        }
    };
}
