/*
 * Contract between the crenel screens and their presenter: the presenter starts an appointment or
 * a paged query, and answers through ICrenelCallBack.refreshUI with the response (null on failure)
 * plus a message.
 */
package com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data;

import com.mivaro.sntransports.acticity.dispatchMain.operate.crenelmanagement.data.bean.CrenelQueryResponse;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

public interface ICrenelAppointmnetBridge {

    interface ICrenelPresenter{
        void appointCrenel(String pftId, String pftDesc, String whereA, String partOne, String partTwo, String partThree, String partFour, String partFive, ICrenelCallBack<JsonBase> callBack);
        void queryCrenel(String where, int pageNum, int pageSize, ICrenelCallBack<CrenelQueryResponse> callBack);
    }

    interface ICrenelCallBack<T> {
        void refreshUI(T response, String message);
    }
}
