/*
 * Implements the bridge's request methods on top of a DataSource and turns each network reply into
 * a refreshUI or requestFailed call on the caller's callback. A reply counts as success only when
 * it is non-null and its return code is "S". Otherwise the server's message or a generic error
 * string is passed on. Only the list query keeps state: currentPage and totalPage are shared by
 * every queryDataList call on one instance, so paging carries over from call to call.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.data;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.DetailsResult;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.UnAudiApplyDetailsBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDatas;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;

/**
 * 类描述：关联操作数据请求
 */

public class VirtualPackagePresenter implements VirtualPackageBridge.IFunctions {

    private Context mContext;
    private IDataSource dataSource;

    /**
     * 要查询的申请单的当前页数及总页数
     */
    private int currentPage = 1;
    /**
     * Starts at 1, so an "up" request made before any successful response reports that there is no
     * more data.
     */
    private int totalPage = 1;

    public VirtualPackagePresenter(Context context) {
        this.mContext = context;
        dataSource = new DataSource();
    }

    @Override
    public void queryDataList(String direction, String transportNo, final VirtualPackageBridge.IViewCallBack<ResponseBean<ApplyDatas>> callBack) {
        // Captured so every failure path can roll the page back. For example, on page 2 of 3 an
        // "up" requests page 3, and if that fails, currentPage returns to 2.
        final int previousPage = currentPage;
        // "down" restarts at page 1, and "up" moves to the next page.
        if ("down".equals(direction)) {
            currentPage = 1;
        } else if ("up".equals(direction)) {
            // Once the last known page is reached, for example page 3 of 3, this reports no more
            // data without sending a request or changing the page.
            if (currentPage >= totalPage) {
                callBack.requestFailed(mContext.getString(R.string.pull_to_refresh_no_more_data));
                return;
            }
            // Advanced before the request; the failure paths restore it so the next "up" asks
            // for the same page again.
            currentPage++;
        } else {
            // Any other direction, including null, only shows a toast, and the callback is never
            // invoked.
            CenterToast.showToast(mContext, 0, "数据异常，请退出重试");
            return;
        }
        // Pages are 10 items when no transport number is given and 5 when filtering by one.
        int pageSize;
        if (TextUtils.isEmpty(transportNo)) {
            pageSize = 10;
        } else {
            pageSize = 5;
        }
        // The request uses the already updated currentPage.
        dataSource.getAppliedDatas(null, "1", transportNo, null, null, null, currentPage, pageSize, new IOKHttpCallBack<ResponseBean<ApplyDatas>>() {
            @Override
            public void onSuccess(ResponseBean<ApplyDatas> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        // Refreshed on each success, so later "up" checks use the latest page
                        // count from the server.
                        totalPage = result.getReturnData().getTotalPage();
                        callBack.refreshUI(result);
                    } else {
                        callBack.requestFailed(result.getReturnMessage());
                        // A failed "down" restores the previous page, not page 1.
                        currentPage = previousPage;
                    }
                } else {
                    callBack.requestFailed(mContext.getString(R.string.request_response_error));
                    currentPage = previousPage;
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.requestFailed(result);
                currentPage = previousPage;
            }
        });
    }

    /**
     * Keeps no paging state; each call is independent.
     */
    @Override
    public void getDetails(String uniqueId, final VirtualPackageBridge.IViewCallBack<UnAudiApplyDetailsBean> callBack) {
        dataSource.queryAuditDetail(uniqueId, new IOKHttpCallBack<ResponseBean<DetailsResult>>() {
            @Override
            public void onSuccess(ResponseBean<DetailsResult> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        // The callback receives the data nested inside the return data, not the
                        // whole response.
                        callBack.refreshUI(result.getReturnData().getData());
                    } else {
                        callBack.requestFailed(result.getReturnMessage());
                    }
                } else {
                    callBack.requestFailed(mContext.getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.requestFailed(result);
            }
        });
    }

    @Override
    public void submit(String auditStatus, String auditResult, String auditReason,
                       String uniqueId, final VirtualPackageBridge.IViewCallBack<JsonBase> callBack) {
        // The user id is read from the app-wide user info each time a submit is made, not cached
        // by the presenter.
        dataSource.checkSave(auditStatus, auditResult, auditReason, AppConstant.getInstance().getUserInfo().getUserId(),
                uniqueId, new IOKHttpCallBack<JsonBase>() {
                    @Override
                    public void onSuccess(JsonBase result) {
                        if (result != null) {
                            if ("S".equals(result.getReturnCode())) {
                                // On success the whole JsonBase is handed back, since there is no
                                // further payload to unwrap.
                                callBack.refreshUI(result);
                            } else {
                                callBack.requestFailed(result.getReturnMessage());
                            }
                        } else {
                            callBack.requestFailed(mContext.getString(R.string.request_response_error));
                        }
                    }

                    @Override
                    public void onFailed(String result) {
                        callBack.requestFailed(result);
                    }
                });
    }


}
