/*
 * Forwards crenel appointment and paged query requests to a DataSource created in the constructor,
 * and turns each network outcome into one refreshUI call on the caller's callback. A non-null
 * success result is passed on with a message. A null success result comes with the localized
 * fetch-failure string, looked up through the stored Context. A failure passes null together with
 * the network layer's message.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data;

import android.content.Context;

import com.mivaro.sntransports.R;
import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean.CrenelQueryResponse;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

public class CrenelAppointmentPresenter implements ICrenelAppointmnetBridge.ICrenelPresenter {

    private IDataSource dataSource;
    private Context mContext;

    /**
     * The Context is kept only to look up the fetch-failure string, and each presenter owns its
     * own DataSource.
     */
    public CrenelAppointmentPresenter(Context context) {
        mContext = context;
        dataSource = new DataSource();
    }

    @Override
    public void appointCrenel(String pfId, String pfDesc,
                              String werks, String carNo,
                              String transportNo, String orderStartTime,
                              final String orderEndTime, String createPeople,
                              final ICrenelAppointmnetBridge.ICrenelCallBack<JsonBase> callBack) {
        // All eight arguments go to the data source in the same order. On success, the callback
        // message is the server's return message.
        dataSource.appointCrenel(pfId, pfDesc, werks, carNo, transportNo, orderStartTime, orderEndTime, createPeople,
                new IOKHttpCallBack<JsonBase>() {
                    @Override
                    public void onSuccess(JsonBase result) {
                        if (result != null) {
                            callBack.refreshUI(result, result.getReturnMessage());
                        } else {
                            callBack.refreshUI(result, mContext.getString(R.string.common_message_get_fail));
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        callBack.refreshUI(null, message);
                    }
                });
    }

    @Override
    public void queryCrenel(String werks, int pageNum, int pageSize, final ICrenelAppointmnetBridge.ICrenelCallBack<CrenelQueryResponse> callBack) {
        dataSource.queryCrenel(werks, pageNum, pageSize, new IOKHttpCallBack<CrenelQueryResponse>() {
            @Override
            public void onSuccess(CrenelQueryResponse result) {
                if (result != null) {
                    // A successful query reports an empty message, so the receiver can treat an
                    // empty string as no error; the response itself carries the data.
                    callBack.refreshUI(result, "");
                } else {
                    callBack.refreshUI(result, mContext.getString(R.string.common_message_get_fail));
                }
            }

            @Override
            public void onFailed(String message) {
                callBack.refreshUI(null, message);
            }
        });
    }
}
