/*
 * Generic result that carries a success flag and a typed payload, both given to the constructor.
 * getData hands the payload back as T, so callers cast the result to the matching CommonNetResult
 * type. resultCode is optional and stays null until set.
 */
package com.mivaro.mobile.yunxin.common.network.http.result;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;

/**
 * 通用网络请求返回结果
 */
public class CommonNetResult<T> implements SuningNetResult {

    private T data;
    private boolean result;
    private String resultCode;



    public CommonNetResult(boolean result, T data) {
        this.result = result;
        this.data = data;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public boolean isSuccess() {
        return result;
    }

    @Override
    public int getDataType() {
        return 0;
    }

    @Override
    public T getData() {
        return data;
    }

    @Override
    public int getErrorCode() {
        return 0;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }
}
