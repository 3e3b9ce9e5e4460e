/*
 * Declares the driver home screen's operations and the callback interfaces through which each one
 * reports back. Store-code lookups report to an IGetStoreCodeInfoResponse supplied once, while
 * every other call takes its own callback per request.
 */
package com.mivaro.sntransports.acticity.driverMain.driverhome;

import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskCountResponse;
import com.mivaro.sntransports.acticity.driverMain.unmannedstore.data.TransportIdInfoBean;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoEntity;

public interface IDriverHomeBridge {

    void isRoutePlan(IRoutePlanBack callBack);

    interface IRoutePlanBack {
        void isRoutePlanResult(ShipmentResponse shipmentResponse, String message);
    }

    interface CheckUnloadedResponse {
        void result(boolean result, String message);
    }

    void IGetStoreCodeInfo(String transportNo);

    /**
     * IView adds nothing to IGetStoreCodeInfoResponse, so any view implementing it can be handed
     * to DriverHomePresenter's constructor.
     */
    interface IView extends IGetStoreCodeInfoResponse {
    }

    interface IGetStoreCodeInfoResponse {

        /**
         * DriverHomePresenter calls this with success true only when bean is non-null; on failure
         * msg holds the reason and bean is null.
         */
        void getStoreCodeInfoResponse(boolean success, String msg, StoreCodeInfoEntity bean);
    }

    /**
     * 查询当前司机是否存在未拣货或未卸货任务
     */
    void checkUnloadedMissions(CheckUnloadedResponse callBack);

    /**
     * 司机卸货任务数量查询
     */
    void getTaskCount(String startDate, String endDate, ITaskCountCallBack callBack);

    interface ITaskCountCallBack {
        /**
         * A null response means the request failed, and message then holds the failure text.
         */
        void refreshCount(TaskCountResponse response, String message);
    }


    /**
     * 获取司机手机的运单表头列表
     */
    void getShipmentList(IGetShipmentListCallBack callBack);

    interface IGetShipmentListCallBack {
        void getShipmentResult(String message, ResponseBaseListBean<TransportIdInfoBean> baseListBean);
    }

}
