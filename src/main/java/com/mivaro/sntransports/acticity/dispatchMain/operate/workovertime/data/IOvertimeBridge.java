/*
 * Defines the contract between the overtime screens and their presenter. IFunctions holds the
 * requests a screen can make, and each request reports back through an IViewCallBack: refreshUI on
 * success, or requestFailed with a message otherwise.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data;

import com.mivaro.sntransports.acticity.dispatchMain.operate.workovertime.data.bean.ApplyDatas;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DepartDateResponseBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

import java.util.List;
import java.util.Map;

public interface IOvertimeBridge {
    /**
     * In OverTimePresenter, refreshUI only ever receives responses whose return code is "S".
     */
    interface IViewCallBack<T> {
        void refreshUI(T data);
        void requestFailed(String msg);
    }

    interface IFunctions {
        /**
         * The presenter accepts direction "down" or "up"; for any other value it shows a toast and
         * calls neither callback method.
         */
        public void getData(String direction, String werks, String transportNo, String startDate, String endDate,
                            String requestType, int pageSize, IViewCallBack<ResponseBean<ApplyDatas>> view);

        public void queryDate(IViewCallBack<DepartDateResponseBean> view);

        public void submitapplication(List<Map<String, Object>> photoList, String werks, String werksName, String busSysNo, String carGroupNo,
                                      String requestType, String planOutDate, String requestReason, String handId,
                                      String capGroupNo, IViewCallBack<JsonBase> view);

        public void uploadPic(String url, IViewCallBack<ResponseBean<String>> view);

        public void queryDriverName(String truckId, IViewCallBack<ResponseBaseListBean<DriverInfoBean>> view);
    }
}
