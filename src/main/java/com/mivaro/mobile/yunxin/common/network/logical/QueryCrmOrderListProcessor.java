/*
 * Queries an order list for a store code and reports the outcome to a Handler as a Message. get
 * builds a task, attaches the shared result listener and runs it. The listener turns the network
 * result into an order list, or null on failure, and calls notifyResult, which posts it under one
 * of two what codes. If no Handler was given at construction, results are dropped without notice.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.OrderInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryCrmOrderListTask;

import java.util.List;

public class QueryCrmOrderListProcessor {


    private static final String TAG = "QueryCrmOrderListProcessor";
    private Context context;
    /**
     * Receives every result Message. It may be null, in which case notifyResult sends nothing.
     */
    private Handler handler;

    public QueryCrmOrderListProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * crm订单列表查询
     */
    public void get(String storeCode){
        // A new task is made for each call, so overlapping calls each deliver their own Message
        // through the same listener.
        QueryCrmOrderListTask task = new QueryCrmOrderListTask(context);
        task.setOnResultListener(onResultListener);
        task.setParams(storeCode);
        SuningLog.i(TAG,"_fun#post:task = "+task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }


    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener(){

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            List<OrderInfoEntity> orderList = null;
            // A null result and an unsuccessful one both take the else branch and post 458792 with
            // a null list.
            if(null != suningNetResult && suningNetResult.isSuccess()){
                if(suningNetResult.isSuccess()){
                    // The cast relies on the task producing a CommonNetResult. getData may still
                    // return null, so a 458791 Message can carry a null obj.
                    CommonNetResult<List<OrderInfoEntity>> result = (CommonNetResult<List<OrderInfoEntity>>) suningNetResult;
                    if(null != result){
                        orderList = result.getData();
                    }

                    SuningLog.i(TAG,"_fun#onResult:result success , orderList : "+orderList);

                    notifyResult(458791, orderList);
                }
            }else{
                SuningLog.w(TAG,"_fun#onResult:suningNetResult is null");
                notifyResult(458792,null);
            }
        }
    };

    private void notifyResult(int action, List<OrderInfoEntity> orderList) {
        if(null != handler){
            // A Message is sent even when the list is null, so receivers must null-check msg.obj
            // before casting it to List<OrderInfoEntity>.
            Message msg = new Message();
            msg.what = action;
            msg.obj = orderList;
            handler.sendMessage(msg);
        }
    }
}
