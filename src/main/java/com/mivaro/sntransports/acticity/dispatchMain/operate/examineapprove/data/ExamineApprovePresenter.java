/*
 * Turns three review-screen actions into DataSource calls: a paged list query, a detail lookup and
 * an approval submit. Each result goes back to the view's callback. A response with return code
 * "S" goes to refreshUI, while any other code, a null response or a transport failure goes to
 * requestFailed with a message. The list query also keeps paging state between calls, so one
 * presenter instance serves one list's refresh and load-more calls.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.DetailsResult;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.PageResult;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.UnAudiApplyDetailsBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.dialog.CenterToast;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.utils.AppConstant;

public class ExamineApprovePresenter implements IExamineApproveBridge.IFunctions {

    private Context mContext;
    private IDataSource dataSource;

    /**
     * currentPage is the page last requested, and totalPage is taken from the last successful list
     * response. Because both start at 1, an "up" call before any successful response reports no
     * more data without sending a request.
     */
    private int currentPage = 1;
    private int totalPage = 1;

    public ExamineApprovePresenter(Context context) {

        mContext = context;
        dataSource = new DataSource();
    }

    /**
     * 查询审核列表
     */
    @Override
    public void queryDataList(String type, String transportNo, String requestType, final IExamineApproveBridge.IViewCallBack<ResponseBean<PageResult>> callBack) {

        final IExamineApproveBridge.IViewCallBack viewCallBack = callBack;
        // Captured so every failure path can undo the page change, including after "down". For
        // example, with currentPage 4, a failed refresh sets it back to 4 rather than leaving it
        // at 1.
        final int previousPage = currentPage;

        //下拉刷新
        if ("down".equals(type)) {
            currentPage = 1;
        } else if ("up".equals(type)) {//上拉加载更多
            //到最后一页
            if (currentPage >= totalPage) {
                callBack.requestFailed(mContext.getString(R.string.pull_to_refresh_no_more_data));
                return;
            } else {
                // The page is advanced before the request. Every failure path below restores the
                // previous page, so the same page is asked for again on retry.
                currentPage++;
            }
        } else {
            // Any type other than "down" or "up" shows a toast and returns, so the view gets
            // neither refreshUI nor requestFailed.
            CenterToast.showToast(mContext, 0, "数据异常，请退出重试");
            return;
        }

        // The page size is ten unless transportNo is non-empty. TextUtils.isEmpty treats null and
        // "" alike, so both keep ten.
        int pageSize = 10;
        //按运输单号查询时每页条数较少
        if (!TextUtils.isEmpty(transportNo)) {
            pageSize = 5;
        }
        
        dataSource.queryUnAuditListForPage(transportNo, requestType, currentPage, pageSize, new IOKHttpCallBack<ResponseBean<PageResult>>() {
            @Override
            public void onSuccess(ResponseBean<PageResult> result) {

                if (null != result) {
                    if ("S".equals(result.getReturnCode())) {
                        // totalPage changes only on success, so later "up" calls are bounded by
                        // the server's latest count. This line expects getReturnData to be
                        // non-null whenever the code is "S".
                        totalPage = result.getReturnData().getTotalPage();
                        viewCallBack.refreshUI(result);
                    } else {
                        viewCallBack.requestFailed(result.getReturnMessage());
                        currentPage = previousPage;
                    }
                } else {
                    viewCallBack.requestFailed(mContext.getString(R.string.request_response_error));
                    currentPage = previousPage;
                }
            }

            @Override
            public void onFailed(String result) {
                viewCallBack.requestFailed(result);
                currentPage = previousPage;
            }
        });
    }

    @Override
    public void getDetails(String uniqueId, final IExamineApproveBridge.IViewCallBack<UnAudiApplyDetailsBean> callBack) {

        final IExamineApproveBridge.IViewCallBack viewCallBack = callBack;

        dataSource.queryAuditDetail(uniqueId, new IOKHttpCallBack<ResponseBean<DetailsResult>>() {
            @Override
            public void onSuccess(ResponseBean<DetailsResult> result) {

                if (null != result) {
                    if ("S".equals(result.getReturnCode())) {
                        // The detail response is unwrapped twice: the ResponseBean holds a
                        // DetailsResult, and only its inner bean reaches the callback.
                        viewCallBack.refreshUI(result.getReturnData().getData());
                    } else {
                        viewCallBack.requestFailed(result.getReturnMessage());
                    }
                } else {
                    viewCallBack.requestFailed(mContext.getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                viewCallBack.requestFailed(result);
            }
        });
    }

    /**
     * 提交审核
     */
    @Override
    public void submit(String type, String status, String failReason, String uniqueId, final IExamineApproveBridge.IViewCallBack<JsonBase> callBack) {

        final IExamineApproveBridge.IViewCallBack viewCallBack = callBack;
        // The user id is read from the app-wide AppConstant instance when submit runs, so it
        // reflects whoever is logged in at that moment.
        String userId = AppConstant.getInstance().getUserInfo().getUserId();

        dataSource.checkSave(type, status, failReason, userId, uniqueId, new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {

                if (null != result) {
                    if ("S".equals(result.getReturnCode())) {
                        viewCallBack.refreshUI(result);
                    } else {
                        viewCallBack.requestFailed(result.getReturnMessage());
                    }
                } else {
                    viewCallBack.requestFailed(mContext.getString(R.string.request_response_error));
                }
            }

            @Override
            public void onFailed(String result) {
                viewCallBack.requestFailed(result);
            }
        });

    }
}
