/*
 * Fetches a shipment's detail and checks whether a vehicle scan is needed, then publishes each
 * outcome through its own LiveData for an observing view. Each call shows a loading indicator
 * first. Both the success and failure callbacks hide it and set a value, so observers get a value
 * on every callback path. The request code passed to the scan check travels on the published
 * response, so the observer can tell which action triggered it.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.detailmap;

import android.arch.lifecycle.MutableLiveData;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarExistResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.DetailsInfoBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.ShipmentDetailsResponse;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

public class TaskDetailMapViewModel extends BaseViewModel {

    /**
     * Holds the detail returned with code "S"; null means the server rejected the query or the
     * call failed, so observers must handle null.
     */
    private MutableLiveData<DetailsInfoBean> detailsInfoData = new MutableLiveData<>();
    /**
     * Holds the latest scan-check answer, failures included, so observers read the return code
     * rather than expect success.
     */
    private MutableLiveData<CarExistResponse> carExistResponse = new MutableLiveData<>();

    private IDataSource dataSource;

    public TaskDetailMapViewModel() {
        dataSource = new DataSource();
    }

    /**
     * 查询订单详情
     */
    public void queryDetailData(String shipmentNo) {
        showLoading("查询中...");

        dataSource.getShipmentStoreCode(shipmentNo,new IOKHttpCallBack<ShipmentDetailsResponse>() {
            @Override
            public void onSuccess(ShipmentDetailsResponse result) {
                hideLoading();

                // Only return code "S" counts as success; any other code shows the server message
                // and clears the detail to null.
                if ("S".equals(result.getReturnCode())) {
                    getDetailsInfoData().setValue(result.getReturnData());
                } else {
                    showMsg(result.getReturnMessage());
                    getDetailsInfoData().setValue(null);
                }
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                showMsg(result);
                getDetailsInfoData().setValue(null);
            }
        });
    }

    /**
     * 检查是否需要扫描车辆
     */
    public void checkIsNeedCarScan(final String shipmentNo, final String stationCode, final String stationOrder, final int request) {
        showLoading("查询中...");

        dataSource.isNeedCarScan(shipmentNo, stationCode, stationOrder, new IOKHttpCallBack<CarExistResponse>() {
            @Override
            public void onSuccess(CarExistResponse result) {
                hideLoading();
                // The caller's request is attached to every server response.
                result.setRequest(request);
                // Unlike the detail query, a non-"S" response is still published unchanged after
                // the message is shown.
                if (!"S".equals(result.getReturnCode())) {
                    showMsg(result.getReturnMessage());
                }
                getCarExistResponse().setValue(result);
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                showMsg(result);
                // A network failure is turned into a locally built response with code "E" and the
                // same request, so observers handle it like a server error.
                CarExistResponse carExistResponse = new CarExistResponse();
                carExistResponse.setReturnCode("E");
                carExistResponse.setRequest(request);
                getCarExistResponse().setValue(carExistResponse);
            }
        });

    }

    public MutableLiveData<DetailsInfoBean> getDetailsInfoData() {
        return detailsInfoData;
    }


    public MutableLiveData<CarExistResponse> getCarExistResponse() {
        return carExistResponse;
    }
}
