/*
 * Turns a JSON response whose "body" field holds the payload into a CommonNetResult wrapping an
 * entity of the class each subclass names through getModuleClass. A null response, an empty body,
 * a parse error or a network error each yields a null result, which the subclasses' result
 * listeners treat as failure. Subclasses supply the URL, the request parameters and the entity
 * class, and read the parsed entity back from the wrapped result.
 */
package com.mivaro.mobile.yunxin.groupchat.groupqrcode.network;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningJsonTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.groupchat.groupqrcode.bean.BaseGroupEntity;

import org.json.JSONObject;

/**
 * group网络请求的基类
 */
public abstract class BaseGroupJsonTask<T extends BaseGroupEntity> extends SuningJsonTask{
    /**
     * Static, so it is shared by every subclass; each constructor call overwrites it with the
     * simple name of whichever subclass was created last.
     */
    protected  static String TAG =BaseGroupJsonTask.class.getSimpleName();

    public BaseGroupJsonTask() {
        TAG=getClass().getSimpleName();
    }

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public SuningNetResult onNetResponse(JSONObject jsonObject) {
        SuningLog.i(TAG,"_fun#onNetResponse:jsonObject = " + jsonObject);
        if(jsonObject == null) {
            SuningLog.w(TAG,"_fun#onNetResponse:response is null");
            return null;
        }

        try {
            String body=jsonObject.optString("body");
            if(TextUtils.isEmpty(body)) {
                return null;
            }
            Gson gson = new Gson();
            T module = gson.fromJson(body, getModuleClass());
            CommonNetResult<T> netResult = new CommonNetResult<>(true, module);

            return netResult;
        } catch (Exception e) {
            SuningLog.e(TAG,"_fun#onNetResponse:json exception = " + e);
            return null;
        }
    }

    @Override
    public SuningNetResult onNetErrorResponse(SuningNetError suningNetError) {
        SuningLog.w(TAG,"_fun#onNetErrorResponse");
        return null;
    }

    /**
     * 子类必须实现 ，来获取实体类
     * **/
    protected abstract Class<T> getModuleClass();
}
