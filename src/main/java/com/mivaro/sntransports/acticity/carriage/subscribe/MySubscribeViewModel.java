/*
 * Loads and saves the user's subscribed departure and destination cities through DataSource,
 * exchanging them as comma-separated strings. getCityData splits the server strings into lists for
 * the activity's observers, and upDataList joins the lists back and posts true to finish when the
 * server answers "S". Network failures, other return codes and null replies go to showMsg.
 */
package com.mivaro.sntransports.acticity.carriage.subscribe;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.bean.ResponseBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MySubscribeViewModel extends BaseViewModel {

    private MutableLiveData<List<String>> startCityList = new MutableLiveData<>();
    private MutableLiveData<List<String>> endCityList = new MutableLiveData<>();
    private MutableLiveData<Boolean> finish = new MutableLiveData<>();
    private IDataSource dataSource = new DataSource();

    public MutableLiveData<List<String>> getStartCityList() {
        return startCityList;
    }

    public MutableLiveData<List<String>> getEndCityList() {
        return endCityList;
    }

    public MutableLiveData<Boolean> getFinish() {
        return finish;
    }

    public void getCityData() {
        dataSource.queryTransportAreaMap(new IOKHttpCallBack<ResponseBean<TransportAreaEntity>>() {
            @Override
            public void onSuccess(ResponseBean<TransportAreaEntity> result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        String startCity = result.getReturnData().getStartCity();
                        String endCity = result.getReturnData().getEndCity();
                        if (!TextUtils.isEmpty(startCity)) {
                            // For example, "A,B" becomes [A, B]. An empty string leaves the
                            // LiveData unchanged, so the activity keeps its current list.
                            getStartCityList().setValue(Arrays.asList(startCity.split(",")));
                        }
                        if (!TextUtils.isEmpty(endCity)) {
                            getEndCityList().setValue(Arrays.asList(endCity.split(",")));
                        }
                    } else {
                        showMsg(result.getReturnMessage());
                    }
                } else {
                    showMsg("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                showMsg(result);
            }
        });
    }

    /**
     * 修改list
     */
    public void upDataList(ArrayList<String> setOutCityList, ArrayList<String> endCityList) {
        StringBuilder sb1 = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        //拼接字符串  然后保存
        for (String setOutCity : setOutCityList) {
            sb1.append(setOutCity).append(",");

        }

        for (String EndCity : endCityList) {
            sb2.append(EndCity).append(",");
        }

        // Drops the trailing comma, so ["A", "B"] gives "A,B," and then "A,B"; an empty list gives
        // "".
        String strStart = TextUtils.isEmpty(sb1.toString()) ? "" : sb1.deleteCharAt(sb1.length() - 1).toString();
        String strDest = TextUtils.isEmpty(sb2.toString()) ? "" : sb2.deleteCharAt(sb2.length() - 1).toString();

        dataSource.saveTransportAreaList(strStart, strDest, new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {
                if (result != null) {
                    if ("S".equals(result.getReturnCode())) {
                        // The activity's finish observer closes the page when it receives this
                        // true.
                        getFinish().setValue(true);
                    } else {
                        showMsg(result.getReturnMessage());
                    }
                } else {
                    showMsg("数据异常");
                }
            }

            @Override
            public void onFailed(String result) {
                showMsg(result);
            }
        });
    }
}
