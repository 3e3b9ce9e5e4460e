/*
 * Holds the capacity-group list as LiveData that the selection screen observes and sets. getData
 * fills it locally, between showLoading and hideLoading calls, with beans that carry sequential
 * group numbers and the current time as planned out time.
 */
package com.mivaro.sntransports.acticity.dispatchMain.transport;

import android.arch.lifecycle.MutableLiveData;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.acticity.dispatchMain.transport.data.bean.TransportCapabilityBean;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchExpandInfoViewModel extends BaseViewModel {
    private MutableLiveData<List<TransportCapabilityBean>> capabilityInfoList = new MutableLiveData<>();
    private IDataSource mDataSource = new DataSource();

    public void getData(String groupNo){
        showLoading("查询中...");
        List<TransportCapabilityBean> list = new ArrayList<>();
        // The loop runs i from 1 to 9, so the list gets nine beans numbered "1" through "9".
        for(int i=1;i<10;i++){
            TransportCapabilityBean capabilityBean = new TransportCapabilityBean();
            capabilityBean.setCapGroupNo(i+"");
            capabilityBean.setPlanOutTime(DateTimeUtils.currentDatetime());
            list.add(capabilityBean);
        }
        // LiveData.setValue must run on the main thread, so getData must be called there.
        getCapabilityInfoList().setValue(list);

        hideLoading();
    }

    public MutableLiveData<List<TransportCapabilityBean>> getCapabilityInfoList() {
        return capabilityInfoList;
    }
}
