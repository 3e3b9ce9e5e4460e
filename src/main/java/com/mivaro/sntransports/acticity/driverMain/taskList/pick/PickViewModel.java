/*
 * Loads all pick records for one transport number in a single request and publishes them through
 * pickData. It uses the base class helpers to toggle the refresh indicator and to show messages.
 */
package com.mivaro.sntransports.acticity.driverMain.taskList.pick;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickData;
import com.mivaro.sntransports.acticity.driverMain.taskList.bean.PickDataResponse;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;

import java.util.List;

public class PickViewModel extends BaseViewModel {
    private MutableLiveData<List<PickData>> pickData;
    private IDataSource mDataSource;

    public PickViewModel() {
        pickData = new MutableLiveData<>();
        mDataSource = new DataSource();

    }

    /**
     * The indicator is set on before the request and cleared in every callback branch. A reply
     * with code "S" replaces pickData, and any other code shows the server message. A null reply
     * shows a generic data-error message, and a network failure shows the failure text.
     */
    public void getData(String transportNo) {
        showRefresh(true);
        mDataSource.queryPickData(transportNo, new IOKHttpCallBack<PickDataResponse>() {
            @Override
            public void onSuccess(PickDataResponse result) {
                showRefresh(false);
                if (result != null) {
                    if (TextUtils.equals("S", result.getCode())) {
                        pickData.setValue(result.getData());
                    } else {
                        showMsg(result.getMsg());
                    }
                } else {
                    showMsg("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                showRefresh(false);
                showMsg(result);
            }
        });

    }


    public MutableLiveData<List<PickData>> getPickData() {
        return pickData;
    }
}
