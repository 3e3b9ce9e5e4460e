/*
 * Sets the contract between the review screen and its presenter. IFunctions names the three
 * network actions, and IViewCallBack carries each outcome back, typed by what a success delivers.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data;

import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.PageResult;
import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.UnAudiApplyDetailsBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

public interface IExamineApproveBridge {


    /**
     * The presenter turns each onSuccess or onFailed it receives into one of these two calls,
     * never both.
     */
    interface IViewCallBack<T> {

        void refreshUI(T entity);

        void requestFailed(String failedMessage);
    }

    /**
     * 网络请求
     */
    interface IFunctions {

        void queryDataList(String type, String transportNo, String requestType, final IExamineApproveBridge.IViewCallBack<ResponseBean<PageResult>> callBack);

        void getDetails(String uniqueId, final IViewCallBack<UnAudiApplyDetailsBean> callBack);

        void submit(String type, String status, String failReason, String uniqueId, final IExamineApproveBridge.IViewCallBack<JsonBase> callBack);
    }
}
