/*
 * Serves the loading requests by passing each one to a DataSource and turning its IOKHttpCallBack
 * answer into an ICallBack call. Every method applies the same mapping. A null result goes to
 * requestFailed with a fixed retry message. A returnCode of "S" passes the whole result to
 * refreshUI. Any other code passes the server's message to requestFailed. A transport failure
 * message is passed on unchanged. queryTransport is the only method that branches: it picks one of
 * two DataSource endpoints depending on whether a transport number was given.
 */
package com.mivaro.sntransports.acticity.driverMain.transportloading.data;

import android.text.TextUtils;

import com.mivaro.sntransports.acticity.driverMain.transportloading.data.bean.TransportInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.bean.SignInfoBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

public class TransportLoadingImpl implements ITransportLoadingBridge.IFunctions {

    /**
     * Created once in the constructor and shared by all five request methods.
     */
    private IDataSource dataSource;

    public TransportLoadingImpl() {
        dataSource = new DataSource();
    }

    /**
     * An empty or null transportNo calls queryTransportNo with only the user and the coordinates.
     * Otherwise it calls querySiteInfo with the number included. Both answers pass through the
     * same "S" check.
     */
    @Override
    public void queryTransport(String userId, String transportNo, String lon, String lat, final ITransportLoadingBridge.ICallBack<ResponseBean<TransportInfoBean>> callBack) {
        if (TextUtils.isEmpty(transportNo)) {//装运单号为空
            dataSource.queryTransportNo(userId, lon, lat, new IOKHttpCallBack<ResponseBean<TransportInfoBean>>() {
                @Override
                public void onSuccess(ResponseBean<TransportInfoBean> result) {
                    if (result != null) {
                        // Putting the literal first means a null returnCode goes to requestFailed
                        // instead of throwing.
                        if ("S".equals(result.getReturnCode())) {
                            callBack.refreshUI(result);
                        } else {
                            callBack.requestFailed(result.getReturnMessage());
                        }
                    } else {
                        // A null body is reported with a fixed message asking the user to retry,
                        // so the caller never receives null in refreshUI.
                        callBack.requestFailed("数据异常请重试");
                    }
                }

                @Override
                public void onFailed(String message) {
                    // The data source's failure text reaches the screen unchanged.
                    callBack.requestFailed(message);
                }
            });
        } else {
            dataSource.querySiteInfo(userId, transportNo, lon, lat, new IOKHttpCallBack<ResponseBean<TransportInfoBean>>() {
                @Override
                public void onSuccess(ResponseBean<TransportInfoBean> result) {
                    if (result != null) {
                        if ("S".equals(result.getReturnCode())) {
                            callBack.refreshUI(result);
                        } else {
                            callBack.requestFailed(result.getReturnMessage());
                        }
                    } else {
                        callBack.requestFailed("数据异常请重试");
                    }
                }

                @Override
                public void onFailed(String message) {
                    callBack.requestFailed(message);
                }
            });
        }
    }

    /**
     * Checks the transport number against the given site. Only an "S" answer reaches refreshUI,
     * and the caller gets the JsonBase status object itself.
     */
    @Override
    public void verifyTransport(String userId, String transportNo, String site, final ITransportLoadingBridge.ICallBack<JsonBase> callBack) {
        dataSource.verifyTransportNo(userId, transportNo, site, new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        callBack.refreshUI(result);
                    } else {
                        callBack.requestFailed(result.getReturnMessage());
                    }
                } else {
                    callBack.requestFailed("数据异常请重试");
                }
            }

            @Override
            public void onFailed(String message) {
                callBack.requestFailed(message);
            }
        });
    }

    /**
     * Passes all six arguments through unchanged. The caller learns of completion only through
     * refreshUI on an "S" answer.
     */
    @Override
    public void loadingFinished(String userId, String transportNo, String site, String siteDesc, String loadingFlag, String imgUrl, final ITransportLoadingBridge.ICallBack<JsonBase> callBack) {
        dataSource.loadingFinished(userId, transportNo, site, siteDesc, loadingFlag, imgUrl, new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        callBack.refreshUI(result);
                    } else {
                        callBack.requestFailed(result.getReturnMessage());
                    }
                } else {
                    callBack.requestFailed("数据异常请重试");
                }
            }

            @Override
            public void onFailed(String message) {
                callBack.requestFailed(message);
            }
        });
    }

    /**
     * Always passes an empty string as the fifth argument to submitBoxNo. revokeMark is passed
     * through as given.
     */
    @Override
    public void submiteBoxNo(String stationCode, String transportNo, String boxCode, String revokeMark, final ITransportLoadingBridge.ICallBack<ResponseBean<String>> callBack) {
        dataSource.submitBoxNo(stationCode, transportNo, boxCode, revokeMark, "", new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> result) {
                if (result != null) {
                    // On "S" the whole ResponseBean goes to refreshUI, so the caller reads the box
                    // data from getReturnData itself.
                    if ("S".equals(result.getReturnCode())) {
                        callBack.refreshUI(result);
                    } else {
                        callBack.requestFailed(result.getReturnMessage());
                    }
                } else {
                    callBack.requestFailed("数据异常请重试");
                }
            }

            @Override
            public void onFailed(String message) {
                callBack.requestFailed(message);
            }
        });
    }

    /**
     * The SignInfoBean reaches the caller only inside an "S" response. Every other outcome
     * delivers just a message.
     */
    @Override
    public void isNeedSign(String transportNo, String siteCode, String operationType, final ITransportLoadingBridge.ICallBack<ResponseBean<SignInfoBean>> callBack) {
        dataSource.isNeedSign(transportNo, siteCode, operationType, new IOKHttpCallBack<ResponseBean<SignInfoBean>>() {
            @Override
            public void onSuccess(ResponseBean<SignInfoBean> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        callBack.refreshUI(result);
                    } else {
                        callBack.requestFailed(result.getReturnMessage());
                    }
                } else {
                    callBack.requestFailed("数据异常请重试");
                }
            }

            @Override
            public void onFailed(String message) {
                callBack.requestFailed(message);
            }
        });
    }
}
