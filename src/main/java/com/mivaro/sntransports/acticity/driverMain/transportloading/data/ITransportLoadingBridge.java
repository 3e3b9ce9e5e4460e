/*
 * Defines the contract between the loading screen and its data layer. IFunctions lists the
 * requests, and each request takes an ICallBack. The result comes back through that callback,
 * either as a result passed to refreshUI or as a message passed to requestFailed.
 */
package com.mivaro.sntransports.acticity.driverMain.transportloading.data;

import com.mivaro.sntransports.acticity.driverMain.transportloading.data.bean.TransportInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.SignInfoBean;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

public interface ITransportLoadingBridge {

    /**
     * Generic result sink. In TransportLoadingImpl each network answer leads to exactly one of
     * these two calls.
     */
    interface ICallBack<T> {
        void refreshUI(T result);//刷新UI
        void requestFailed(String msg);//请求失败
    }

    /**
     * The requests the data layer serves, each typed to the response bean that its callback
     * receives.
     */
    interface IFunctions {
        void queryTransport(String userId, String transportNo, String lon, String lat, ICallBack<ResponseBean<TransportInfoBean>> callBack);//获取门店信息

        void verifyTransport(String userId, String transportNo, String site, ICallBack<JsonBase> callBack);//校验门店

        void loadingFinished(String userId, String transportNo, String site, String siteDesc, String loadingFlag, String imgUrl, ICallBack<JsonBase> callBack);//完成装运

        void submiteBoxNo(String stationCode, String transportNo, String boxCode, String revokeMark, ICallBack<ResponseBean<String>> callBack);//提交箱号

        void isNeedSign(String transportNo, String siteCode, String operationType, ICallBack<ResponseBean<SignInfoBean>> callBack);//是否需要签收
    }

}
