/*
 * Wraps the driver home screen's network requests, all sent through one DataSource, and turns each
 * reply into a result for the caller. Store-code lookups report to a listener fixed at
 * construction. The route-plan, unloaded-task, task-count and shipment-list queries each take a
 * callback per call. The presenter decides success itself only for store codes and unloaded tasks,
 * where a return code of "S" means success; the other replies are passed on for the caller to
 * inspect.
 */
package com.mivaro.sntransports.acticity.driverMain.driverhome;

import android.text.TextUtils;

import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.TaskCountResponse;
import com.mivaro.sntransports.acticity.driverMain.unmannedstore.data.TransportIdInfoBean;
import com.mivaro.sntransports.bean.ResponseBaseListBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;
import com.mivaro.sntransports.network.jsonbean.discharge.storecodeinfo.StoreCodeInfoResponse;
import com.mivaro.sntransports.utils.AppConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe： 司机首页功能处理类
 */
public class DriverHomePresenter implements IDriverHomeBridge {
    private IDataSource iDataSource;
    /**
     * Receives IGetStoreCodeInfo results; it stays null when the constructor gets null, and those
     * results are then dropped.
     */
    private IGetStoreCodeInfoResponse getStoreCodeInfoResponse;

    public DriverHomePresenter(Object object) {
        iDataSource = new DataSource();

        if (object != null) {
            // The cast throws ClassCastException if the object does not implement
            // IGetStoreCodeInfoResponse.
            getStoreCodeInfoResponse = (IGetStoreCodeInfoResponse) object;
        }
    }

    @Override
    public void IGetStoreCodeInfo(String transportNo) {
        iDataSource.getShipmentNoAndStoreCode(transportNo, new IOKHttpCallBack<StoreCodeInfoResponse>() {
            @Override
            public void onSuccess(StoreCodeInfoResponse result) {
                // With no listener or no reply body there is nothing to report, so no callback is
                // made.
                if (getStoreCodeInfoResponse == null || result == null) {
                    return;
                }

                // There are three outcomes: "S" with data gives success and an empty message; "S"
                // without data is reported as the shared server error; any other code fails with
                // the server's message, or a fixed fallback text when that message is empty.
                if ("S".equals(result.getReturnCode())) {
                    if (result.getData() != null) {
                        getStoreCodeInfoResponse.getStoreCodeInfoResponse(true, "", result.getData());
                    } else {
                        getStoreCodeInfoResponse.getStoreCodeInfoResponse(false, AppConstant.getInstance().getSERVER_ERROR(), null);
                    }
                } else {
                    getStoreCodeInfoResponse.getStoreCodeInfoResponse(false, !TextUtils.isEmpty(result.getReturnMessage()) ? result.getReturnMessage() : "获取门店信息失败", null);
                }
            }

            @Override
            public void onFailed(String result) {
                if (getStoreCodeInfoResponse != null) {
                    // Transport failures report the shared network-error message instead of the
                    // failure text.
                    getStoreCodeInfoResponse.getStoreCodeInfoResponse(false, AppConstant.getInstance().getNET_ERROR(), null);
                }
            }
        });
    }

    @Override
    public void isRoutePlan(final IRoutePlanBack callBack) {
        iDataSource.isRoutePlan(new IOKHttpCallBack<ShipmentResponse>() {
            @Override
            public void onSuccess(ShipmentResponse result) {
                // The reply is passed on unchecked, so the caller must read its return code; the
                // message is empty on success, and on failure the response is null and the message
                // holds the failure text.
                callBack.isRoutePlanResult(result, "");
            }

            @Override
            public void onFailed(String result) {
                callBack.isRoutePlanResult(null, result);
            }
        });
    }

    /**
     * 查询当前司机是否存在未拣货或未卸货任务
     */
    @Override
    public void checkUnloadedMissions(final CheckUnloadedResponse callBack) {
        iDataSource.queryUnloadGoods(new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {
                // A null reply body produces no callback at all, so the caller gets no answer in
                // that case.
                if (result != null) {
                    // Return code "S" maps to true and any other code to false; either way the
                    // server's message is passed on.
                    if ("S".equals(result.getReturnCode())) {
                        callBack.result(true, result.getReturnMessage());
                    } else {
                        callBack.result(false, result.getReturnMessage());
                    }
                }

            }

            @Override
            public void onFailed(String result) {
                // A network failure reports false with the failure text, the same shape as a reply
                // whose code is not "S".
                callBack.result(false, result);
            }
        });
    }


    /**
     * 司机卸货任务数量查询
     */
    @Override
    public void getTaskCount(String startDate, String endDate, final ITaskCountCallBack callBack) {
        iDataSource.getTransportCount(startDate, endDate, new IOKHttpCallBack<TaskCountResponse>() {
            @Override
            public void onSuccess(TaskCountResponse result) {
                // As with isRoutePlan, a non-null response with an empty message means the server
                // answered, and the caller checks what it contains.
                callBack.refreshCount(result, "");
            }

            @Override
            public void onFailed(String result) {
                callBack.refreshCount(null, result);
            }
        });
    }

    /**
     * 根据司机手机号获取司机运输单号列表
     */
    @Override
    public void getShipmentList(final IGetShipmentListCallBack callBack) {
        iDataSource.getShipmentNoListByHandId(new IOKHttpCallBack<ResponseBaseListBean<TransportIdInfoBean>>() {
            @Override
            public void onSuccess(ResponseBaseListBean<TransportIdInfoBean> result) {
                // A non-null reply is passed on with its own return message. A null body gives an
                // empty message and a null list, while a network failure gives the failure text
                // and a null list, so a null list together with an empty message means the body
                // was missing.
                if (result != null) {
                    callBack.getShipmentResult(result.getReturnMessage(), result);
                } else {
                    callBack.getShipmentResult("", null);
                }
            }

            @Override
            public void onFailed(String result) {
                callBack.getShipmentResult(result, null);
            }
        });
    }


    private ResponseBaseListBean<TransportIdInfoBean> testData() {
        ResponseBaseListBean<TransportIdInfoBean> data = new ResponseBaseListBean<TransportIdInfoBean>();
        data.setReturnCode("S");
        data.setReturnMessage("");

        List<TransportIdInfoBean> testList = new ArrayList<TransportIdInfoBean>();
        TransportIdInfoBean test = new TransportIdInfoBean();
        test.setTransportNo("AA00044756");
        test.setUpdateTime(1555317614000L);

        TransportIdInfoBean test1 = new TransportIdInfoBean();
        test1.setTransportNo("AA00044757");
        test1.setUpdateTime(1555317614000L);

        TransportIdInfoBean test2 = new TransportIdInfoBean();
        test2.setTransportNo("AA00044758");
        test2.setUpdateTime(1555317614000L);

        testList.add(test);
        testList.add(test1);
        testList.add(test2);

        data.setData(testList);

        return data;
    }

}
