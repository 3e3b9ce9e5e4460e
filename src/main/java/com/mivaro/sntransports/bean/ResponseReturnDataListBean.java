package com.mivaro.sntransports.bean;

import com.google.gson.annotations.SerializedName;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

import java.util.List;

/**
 * A server reply whose payload is the list data.
 */
public class ResponseReturnDataListBean<T> extends JsonBase {
    @SerializedName("returnData")
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
