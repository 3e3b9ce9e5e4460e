package com.mivaro.sntransports.bean;

import com.mivaro.sntransports.network.jsonbean.JsonBase;

/**
 * A server reply whose payload is data.
 */
public class ResponseBaseBean<T> extends JsonBase {
    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
