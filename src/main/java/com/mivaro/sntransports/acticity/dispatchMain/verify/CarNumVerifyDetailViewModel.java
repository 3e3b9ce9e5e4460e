/*
 * Sends one audit decision to the server and reports the outcome through submitResult and the
 * base-class message channel. Loading is shown before the request and hidden first in each
 * callback. submitResult becomes true only when the response's return code is "S". A null response
 * or a failed call sets it to false.
 */
package com.mivaro.sntransports.acticity.dispatchMain.verify;

import android.arch.lifecycle.MutableLiveData;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

public class CarNumVerifyDetailViewModel extends BaseViewModel {

    /**
     * Each view model creates its own DataSource for its requests.
     */
    private IDataSource dataSource = new DataSource();

    /**
     * Observed by the detail activity, which finishes with RESULT_OK on true.
     */
    private MutableLiveData<Boolean> submitResult = new MutableLiveData<>();

    public MutableLiveData<Boolean> getSubmitResult() {
        return submitResult;
    }

    public void submitCarVerifyInfo(String auditId, final String auditStatus, String auditReason, String pernr, String errorType) {

        showLoading("提交中...");

        dataSource.submitCarVerify(auditId, auditStatus, auditReason, pernr, errorType, new IOKHttpCallBack<ResponseBean<String>>() {
            @Override
            public void onSuccess(ResponseBean<String> stringResponseBean) {
                hideLoading();

                if (stringResponseBean != null) {
                    // "S" is the success code; for any other code the server's own message is
                    // shown.
                    if ("S".equals(stringResponseBean.getReturnCode())) {
                        showMsg("提交成功");
                        getSubmitResult().setValue(true);
                    } else {
                        showMsg(stringResponseBean.getReturnMessage());
                        getSubmitResult().setValue(false);
                    }
                } else {
                    showMsg("提交失败，请稍后再试");
                    getSubmitResult().setValue(false);
                }
            }

            @Override
            public void onFailed(String e) {
                hideLoading();

                // The failure text goes straight onto showMessage rather than through showMsg.
                getShowMessage().setValue(e);
                getSubmitResult().setValue(false);
            }
        });
    }
}
