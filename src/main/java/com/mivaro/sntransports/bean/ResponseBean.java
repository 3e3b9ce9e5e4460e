package com.mivaro.sntransports.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;

/**
 * A server reply whose payload is returnData.
 */
public class ResponseBean<T> extends JsonBase {
    private T returnData;

    public T getReturnData() {
        return returnData;
    }

    public void setReturnData(T returnData) {
        this.returnData = returnData;
    }
}
