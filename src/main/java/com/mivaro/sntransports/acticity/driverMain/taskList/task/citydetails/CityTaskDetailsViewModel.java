/*
 * Runs two server queries for a city task's site screen and publishes their results through
 * LiveData to the observing view. queryDetailData posts the site details, or null on a failure.
 * checkIsNeedCarScan posts a car-scan answer that carries the caller's request code, and builds an
 * error response of its own when the call fails. Both show a loading indicator that their
 * callbacks hide.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.arch.lifecycle.MutableLiveData;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.driverMain.carnumberocr.bean.CarExistResponse;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.SiteDetailsResponse;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.DateUtils;

public class CityTaskDetailsViewModel extends BaseViewModel {

    /**
     * Set to null when the query fails or returns a code other than "S", so observers must treat
     * null as failure.
     */
    private MutableLiveData<SiteDetailsResponse> detailsInfoData = new MutableLiveData<>();

    private MutableLiveData<CarExistResponse> carExistResponse = new MutableLiveData<>();

    private IDataSource dataSource;

    public CityTaskDetailsViewModel() {
        dataSource = new DataSource();
    }

    public void queryDetailData(String shipmentNo, String busSysNo, String groupNos, String pickDate) {
        showLoading("查询中...");
        // pickDate arrives as "yyyy-MM-dd HH:mm:ss" and is sent as a date only. For example, a
        // value at 08:30 on some day becomes just that day in "yyyy-MM-dd".
        dataSource.getCityTaskDetaisl(shipmentNo, busSysNo, groupNos, DateUtils.covertDateToOtherPattern(pickDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"), new IOKHttpCallBack<ResponseBean<SiteDetailsResponse>>() {

            @Override
            public void onSuccess(ResponseBean<SiteDetailsResponse> result) {
                hideLoading();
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
     * request is a tag chosen by the caller and set on the posted response, so the observer can
     * tell which check produced it.
     */
    public void checkIsNeedCarScan(String shipmentNo, String stationCode, String stationOrder, int request) {
        showLoading("查询中...");
        dataSource.isNeedCarScan(shipmentNo, stationCode, stationOrder, new IOKHttpCallBack<CarExistResponse>() {
            @Override
            public void onSuccess(CarExistResponse result) {
                hideLoading();
                // request is copied on every server response, so observers can always read it.
                result.setRequest(request);
                // Responses with a code other than "S" are still posted after their message is
                // shown, so the observer decides what to do from the return code.
                if (!"S".equals(result.getReturnCode())) {
                    showMsg(result.getReturnMessage());
                }
                getCarExistResponse().setValue(result);
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                showMsg(result);
                // A network failure becomes a response with code "E", so observers get a response
                // object on failure too.
                CarExistResponse response = new CarExistResponse();
                response.setReturnCode("E");
                response.setRequest(request);
                getCarExistResponse().setValue(response);
            }
        });
    }

    public MutableLiveData<SiteDetailsResponse> getDetailsInfoData() {
        return detailsInfoData;
    }

    public MutableLiveData<CarExistResponse> getCarExistResponse() {
        return carExistResponse;
    }
}
