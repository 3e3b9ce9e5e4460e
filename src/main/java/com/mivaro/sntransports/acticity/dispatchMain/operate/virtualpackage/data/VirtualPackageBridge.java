/*
 * Defines the contract between a screen and its data layer. IFunctions issues the list, detail and
 * submit requests. Each request reports back through an IViewCallBack: refreshUI receives the
 * result and requestFailed receives a message.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.virtualpackage.data;

import com.mivaro.sntransports.acticity.dispatchMain.operate.examineapprove.data.bean.UnAudiApplyDetailsBean;
import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDatas;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

/**
 * 类描述：连接甲指乙的纽带
 */
public interface VirtualPackageBridge {

    interface IViewCallBack<T> {
        void refreshUI(T result);

        /**
         * Receives text meant for the user, either a server message or a string resource, rather
         * than an exception.
         */
        void requestFailed(String result);
    }

    interface IFunctions {
        void queryDataList(String direction, String transportNo, IViewCallBack<ResponseBean<ApplyDatas>> callBack);

        void getDetails(String uniqueId, IViewCallBack<UnAudiApplyDetailsBean> callBack);

        void submit(String auditStatus, String auditResult, String auditReason,
                    String uniqueId, IViewCallBack<JsonBase> callBack);
    }
}
