/*
 * Runs the three goods queries through the network data source and publishes each successful
 * result in its own LiveData for GoodsDetailsActivity to observe. Each query shows a loading
 * indicator, hides it in both callbacks and publishes data only when the return code is "S". Any
 * other code sends the server message, and a failure sends its result text, through the base
 * class's message channel instead.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.arch.lifecycle.MutableLiveData;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsDetailsBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsListDataBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PackageInfoDataBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

public class GoodsDetailsViewModel extends BaseViewModel {
    /**
     * The three holders are independent, one per query: site goods details, package list and
     * whole-transport goods list.
     */
    private final MutableLiveData<GoodsDetailsBean> beanList = new MutableLiveData<>();
    private final MutableLiveData<PackageInfoDataBean> PackageInfoList = new MutableLiveData<>();
    private final MutableLiveData<GoodsListDataBean> goodsListDataBean = new MutableLiveData<>();
    private IDataSource mDataSource =  new DataSource();
    //查询网点货品明细
    public void getData(String transportNo, String siteCode, boolean isPlan, String pickDate, String busSysNo, String groupNos) {
        // hideLoading is called first in both callbacks, so the indicator is dismissed on success,
        // on a server error and on a request failure.
        showLoading("查询中...");
        mDataSource.querySiteGoodsSummary(transportNo, siteCode,isPlan,pickDate,busSysNo,groupNos,new IOKHttpCallBack<ResponseBean<GoodsDetailsBean>>() {
            @Override
            public void onSuccess(ResponseBean<GoodsDetailsBean> responseData) {
                hideLoading();
                // Only return code "S" publishes the data, which may itself be null. Any other
                // code shows the server's return message instead.
                if ("S".equals(responseData.getReturnCode())) {
                    getDataResponse().setValue(responseData.getReturnData());
                } else {
                    showMsg(responseData.getReturnMessage());
                }
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                showMsg(result);
            }
        });
    }

    //查询包材清单
    public void getPackageData(String transportNo, String siteCode, boolean isPlan, String groupNos, String busSysNo, String queryDate) {
        showLoading("查询中...");
        mDataSource.getBoxCodesDetails(transportNo, siteCode, isPlan, groupNos, busSysNo, queryDate, new IOKHttpCallBack<ResponseBean<PackageInfoDataBean>>() {
            @Override
            public void onSuccess(ResponseBean<PackageInfoDataBean> responseData) {
                hideLoading();
                if ("S".equals(responseData.getReturnCode())) {
                    getDataBoxCodeResponse().setValue(responseData.getReturnData());
                } else {
                    showMsg(responseData.getReturnMessage());
                }
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                showMsg(result);
            }
        });

    }

    //查询货品清单
    public void getDataTotal(String transportNo) {
        showLoading("查询中...");
        // Only the transport number is sent. The other four query arguments are passed as null.
        mDataSource.queryGoodsList(transportNo, null, null, null, null, new IOKHttpCallBack<ResponseBean<GoodsListDataBean>>() {
            @Override
            public void onSuccess(ResponseBean<GoodsListDataBean> responseData) {
                hideLoading();
                if ("S".equals(responseData.getReturnCode())) {
                    getGoodsListDataBean().setValue(responseData.getReturnData());
                } else {
                    showMsg(responseData.getReturnMessage());
                }
            }

            @Override
            public void onFailed(String result) {
                hideLoading();
                showMsg(result);
            }
        });

    }

    /**
     * The getters return the mutable holders themselves. The callbacks above publish results
     * through these getters.
     */
    public MutableLiveData<GoodsDetailsBean> getDataResponse() {
        return beanList;
    }

    public MutableLiveData<PackageInfoDataBean> getDataBoxCodeResponse() {
        return PackageInfoList;
    }

    public MutableLiveData<GoodsListDataBean> getGoodsListDataBean() {
        return goodsListDataBean;
    }


}
