/*
 * Loads one bid's details and submits an audit decision for it through DataSource, reporting
 * loading state, messages and results through LiveData. setBidId has to be called before either
 * request, because both send the stored bidId, which stays an empty string until then.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.dispatchMain.operate.priceapprove.data.CompetitionInfoBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

public class PriceApproveDetailsViewModel extends BaseViewModel {

    private MutableLiveData<CompetitionInfoBean> mCompetitionInfo = new MutableLiveData<>();
    private MutableLiveData<JsonBase> commitResult = new MutableLiveData<>();
    private IDataSource mDataSource = new DataSource();
    private String bidId = "";

    /**
     * Loading is hidden on every path. Return code "S" posts the returned bean. Any other code
     * only shows the server message and leaves the current details in place. A null result or a
     * failed call shows a message and posts an empty CompetitionInfoBean, so observers still
     * receive a non-null value.
     */
    public void getDetails(String userId) {
        showLoading("查询详情中...");
        mDataSource.queryAudiDetails(userId, bidId, new IOKHttpCallBack<ResponseBean<CompetitionInfoBean>>() {
            @Override
            public void onSuccess(ResponseBean<CompetitionInfoBean> result) {
                hideLoading();
                if (result != null) {
                    if (TextUtils.equals("S", result.getReturnCode())) {
                        getCompetitionInfo().setValue(result.getReturnData());
                    } else {
                        showMsg(result.getReturnMessage());
                    }
                } else {
                    showMsg("数据异常请重试");
                    getCompetitionInfo().setValue(new CompetitionInfoBean());
                }
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                showMsg(result);
                getCompetitionInfo().setValue(new CompetitionInfoBean());
            }
        });
    }

    /**
     * The raw response is posted without checking its return code, leaving that check to the
     * observer. A failed call shows the failure text and then posts null.
     */
    public void auditCommit(String userId, String auditStatus, String auditReason) {
        showLoading("提交中...");
        mDataSource.auditCommit(userId, bidId, auditStatus, auditReason, new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {
                hideLoading();
                getCommitResult().setValue(result);
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                showMsg(result);
                getCommitResult().setValue(null);
            }
        });
    }

    public MutableLiveData<CompetitionInfoBean> getCompetitionInfo() {
        return mCompetitionInfo;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public MutableLiveData<JsonBase> getCommitResult() {
        return commitResult;
    }
}
