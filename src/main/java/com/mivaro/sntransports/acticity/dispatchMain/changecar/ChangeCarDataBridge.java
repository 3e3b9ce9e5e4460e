/*
 * Declares the contract between the change-car screens and their presenter: IFunctions lists the
 * requests a screen can make, and each request takes an IViewCallBack that receives either the
 * reply or an error text.
 */
package com.mivaro.sntransports.acticity.dispatchMain.changecar;

import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarBean;
import com.mivaro.sntransports.acticity.dispatchMain.changecar.data.ChangeCarListBean;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.DriverInfoBean;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

import java.util.List;
import java.util.Map;

public class ChangeCarDataBridge {

    //回调接口
    interface IViewCallBack<T> {
        /**
         * ChangeCarDataPresenter checks for "S" before calling this in queryDataList,
         * checkChangeCar and the submit path, but passes the replies of the other three queries
         * through as received.
         */
        void refreshUI(T data);

        /**
         * Receives a server or local error text; for one submitapplication call it can fire once
         * for each failed photo upload.
         */
        void requestFailed(String msg);
    }

    interface IFunctions {
        void queryDataList(String updown, String transportNo, IViewCallBack<ResponseBean<ChangeCarListBean>> callBack);

        void checkChangeCar(String transport, IViewCallBack<ResponseBean<String>> callBack);

        void queryDriverName(String truckId, IViewCallBack<ResponseBaseListBean<DriverInfoBean>> callBack);

        void getDetailsData(String transportNo, IViewCallBack<ResponseBean<ChangeCarBean>> callBack);

        void getTransport(String transportNo, IViewCallBack<ResponseBean<ChangeCarBean>> callBack);

        /**
         * Each photo map must hold a file path under the "path" key; an empty list submits
         * straight away.
         */
        void submitapplication(List<Map<String, Object>> photoList, String werks, String werksName, String transportNo,
                               String routeAttrNew, String carAttrNew, String carGroupNo, String requestType,
                               String requestReason, String carNoNew, String trailerNoNew, String driverNoNew,
                               String driverNameNew, String phoneNoNew, IViewCallBack<JsonBase> callBack);

    }
}
