/*
 * Loads either the goods list or the package info for one transport task from the backend, and
 * publishes the result through LiveData for the screen to observe. Callers must call setData
 * first. It stores the transport number, plan flag, bus system number, sub-line and date, and
 * every later query reads them. loadData then picks the query by tab position. Both queries show a
 * loading indicator and dismiss it on either callback. Data is posted only when the return code is
 * "S"; otherwise a message is shown through the base class.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.task.citydetails;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.GoodsListDataBean;
import com.mivaro.sntransports.acticity.driverMain.taskList.task.bean.PackageInfoDataBean;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.utils.DateUtils;

public class GoodsListViewModel extends BaseViewModel {
    /**
     * Set only by setData and read only by loadData; they stay null until setData has run.
     */
    private String transportNo;
    private boolean isPlanTask;
    private String busSysNo;
    private String subLine;
    private String date;

    private final MutableLiveData<GoodsListDataBean> goodsListDataBean = new MutableLiveData<>();
    private final MutableLiveData<PackageInfoDataBean> packageInfoDataBean = new MutableLiveData<>();

    private final IDataSource mDataSource = new DataSource();

    public void setData(String transportNo, boolean isPlanTask, String busSysNo, String subLine, String date) {
        this.transportNo = transportNo;
        this.isPlanTask = isPlanTask;
        this.busSysNo = busSysNo;
        this.subLine = subLine;
        this.date = date;
    }

    /**
     * Position 0 queries the goods list and position 1 queries the package info; any other
     * position sends no request and changes nothing.
     */
    public void loadData(int position) {
        if (position == 0) {

            showLoading("查询中...");
            // The plan flag goes to this query as "2" or "1", while the package query sends "true"
            // or "false". The date is reformatted from a date-and-time pattern to a date-only
            // pattern, so the time part is dropped.
            mDataSource.queryGoodsList(transportNo, isPlanTask ? "2" : "1", DateUtils.covertDateToOtherPattern(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"), busSysNo, subLine, new IOKHttpCallBack<ResponseBean<GoodsListDataBean>>() {

                @Override
                public void onSuccess(ResponseBean<GoodsListDataBean> responseData) {
                    // The indicator is hidden before any check, so it is dismissed on success, on
                    // an error code and on a null response alike.
                    hideLoading();
                    if (responseData != null) {
                        // TextUtils.equals handles a null return code by treating it as not equal
                        // to "S", so that case falls through to the server message.
                        if (TextUtils.equals("S", responseData.getReturnCode())) {
                            getGoodsListDataBean().setValue(responseData.getReturnData());
                        } else {
                            showMsg(responseData.getReturnMessage());
                        }
                    } else {
                        showMsg("数据异常");
                    }
                }

                @Override
                public void onFailed(String result) {
                    hideLoading();
                    showMsg(result);
                }
            });
        } else if (position == 1) {
            showLoading("查询中...");
            // The second argument is always sent empty here, so the query is not narrowed by that
            // parameter.
            mDataSource.queryPackageInfo(transportNo, "", isPlanTask ? "true" : "false", DateUtils.covertDateToOtherPattern(date, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"), busSysNo, subLine, new IOKHttpCallBack<ResponseBean<PackageInfoDataBean>>() {
                @Override
                public void onSuccess(ResponseBean<PackageInfoDataBean> responseData) {
                    hideLoading();
                    if (responseData != null) {
                        if (TextUtils.equals("S", responseData.getReturnCode())) {
                            getPackageInfoDataBean().setValue(responseData.getReturnData());
                        } else {
                            showMsg(responseData.getReturnMessage());
                        }
                    } else {
                        showMsg("数据异常");
                    }
                }

                @Override
                public void onFailed(String result) {
                    hideLoading();
                    showMsg(result);
                }
            });
        }
    }

    /**
     * The success callbacks above publish through these getters, so an observer attached here
     * receives each successful result.
     */
    public MutableLiveData<GoodsListDataBean> getGoodsListDataBean() {
        return goodsListDataBean;
    }

    public MutableLiveData<PackageInfoDataBean> getPackageInfoDataBean() {
        return packageInfoDataBean;
    }
}
