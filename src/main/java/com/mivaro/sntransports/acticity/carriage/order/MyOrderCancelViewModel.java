/*
 * Sends a bidding-order cancellation through DataSource and turns the outcome into BaseViewModel
 * events. Every outcome posts a message through showMsg, and only a return code of "S" also sets
 * refresh to true, which the cancel screen uses to close itself.
 */
package com.mivaro.sntransports.acticity.carriage.order;

import com.mivaro.sntransports.acticity.BaseViewModel;
import com.mivaro.sntransports.network.DataSource;
import com.mivaro.sntransports.network.IDataSource;
import com.mivaro.sntransports.network.OKHttp.IOKHttpCallBack;
import com.mivaro.sntransports.network.jsonbean.JsonBase;

public class MyOrderCancelViewModel extends BaseViewModel {
    /**
     * Each view model creates its own DataSource instance.
     */
    private IDataSource dataSource = new DataSource();

    //取消订单
    public void submitCancelReason(String biddingId,String remark,String content){

        // The reason label is sent as the remark; for "其他" the typed content is sent in its place.
        dataSource.cancelBiddingOrder(biddingId, "2", "其他".equals(remark) ? content : remark,new IOKHttpCallBack<JsonBase>() {
            @Override
            public void onSuccess(JsonBase result) {
                if(result !=null){
                    // Any non-"S" code shows the server's message and leaves refresh untouched, so
                    // the form stays open for another attempt.
                    if("S".equals(result.getReturnCode())){
                        showMsg(result.getReturnMessage());
                        getRefresh().setValue(true);
                    }else{
                        showMsg(result.getReturnMessage());
                    }
                }else{
                    // A null result body gets a generic error message, because there is no server
                    // text to show.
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
