/*
 * Forwards the two security-check requests to a DataSource and adapts its OkHttp callbacks to the
 * view's callback. A non-null response goes to refreshUI whatever its contents, while a null
 * response and any reported failure both end in requestFailed. As a result, the view never
 * receives a null response through refreshUI.
 */
package com.mivaro.sntransports.acticity.dispatchMain.securityCheck.data;

import android.content.Context;

import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

public class SecurityCheckPresenter implements SecurityCheckBridge.IFunctions {
    private Context mContext;
    private IDataSource dataSource;

    /**
     * Each presenter builds its own DataSource; the context is only stored.
     */
    public SecurityCheckPresenter(Context context) {
        this.mContext = context;
        dataSource = new DataSource();
    }

    @Override
    public void checkboxCode(String transformPackId, String siteId, final SecurityCheckBridge.IViewCallBack<ResponseBean<SecurityCheckCheckBean>> callBack) {
        dataSource.checkboxCode(transformPackId, siteId, new IOKHttpCallBack<ResponseBean<SecurityCheckCheckBean>>() {
            @Override
            public void onSuccess(ResponseBean<SecurityCheckCheckBean> result) {
                if (result != null) {
                    callBack.refreshUI(result);
                } else {
                    // A null body becomes a fixed network-problem message, so refreshUI always
                    // gets a non-null object.
                    callBack.requestFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                // The failure text from the data layer is passed through unchanged.
                callBack.requestFailed(result);
            }
        });
    }

    @Override
    public void securityCheckSave(String codeList, String siteId, final SecurityCheckBridge.IViewCallBack<ResponseBean<SecurityCheckResponsBean>> callBack) {
        // Same handling as checkboxCode: a null result becomes the fixed message, and failures
        // pass through.
        dataSource.securityCheckSave(codeList, siteId, new IOKHttpCallBack<ResponseBean<SecurityCheckResponsBean>>() {
            @Override
            public void onSuccess(ResponseBean<SecurityCheckResponsBean> result) {
                if (result != null) {
                    callBack.refreshUI(result);
                } else {
                    callBack.requestFailed("当前的网络不给力");
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.requestFailed(result);
            }
        });
    }
}
