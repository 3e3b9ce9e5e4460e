/*
 * Fetches the first page of push messages for a subscription code and returns them to a listener,
 * together with the SubscriptionEntity given at construction. post runs a task whose result
 * listener casts the data to a List<PushMsgEntity> and calls notifyListener. notifyListener then
 * calls onSuccess or onFailed. The entity is not sent with the request; it is only handed back in
 * both callbacks.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.network.task.QueryFirstSubscriptionMsgTask;

import java.util.List;

public class QueryFirstSubscriptionMsgProcessor {
    private static final String TAG = "QueryFirstSubscriptionMsgProcessor";
    private Context context;
    private OnQueryFirstSubscriptionMsgListener listener;
    /**
     * Fixed for the life of the instance. If one processor is reused for another subscription
     * code, the callbacks still report this entity.
     */
    private SubscriptionEntity querySubscriptionInfo;

    public QueryFirstSubscriptionMsgProcessor(Context context, OnQueryFirstSubscriptionMsgListener listener, SubscriptionEntity info) {
        this.context = context;
        this.listener = listener;
        this.querySubscriptionInfo = info;
    }

    public void post(String subsCode, int pageSize) {
        QueryFirstSubscriptionMsgTask task = new QueryFirstSubscriptionMsgTask(context);
        // pageSize is forwarded as given, with no range check here.
        task.setParams(subsCode, pageSize);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(resultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    private SuningNetTask.OnResultListener resultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + suningNetResult.getData());
                // This is an unchecked cast. If the data is null, onSuccess receives a null list
                // rather than an empty one.
                List<PushMsgEntity> listInfo = (List<PushMsgEntity>) suningNetResult.getData();
                notifyListener(true, querySubscriptionInfo, listInfo);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyListener(false, querySubscriptionInfo, null);
            }
        }
    };

    private void notifyListener(boolean isSuccess, SubscriptionEntity info, List<PushMsgEntity> listInfo) {
        // With a null listener, both success and failure are dropped.
        if (null != listener) {
            if (isSuccess) {
                listener.onSuccess(info, listInfo);
            } else {
                listener.onFailed(info);
            }
        }
    }

    /**
     * onSuccess gets the echoed entity and the list, which may be null. onFailed gets only the
     * entity and is used for null or unsuccessful results.
     */
    public interface OnQueryFirstSubscriptionMsgListener {
        public void onSuccess(SubscriptionEntity querySubscriptionInfo, List<PushMsgEntity> listInfo);

        public void onFailed(SubscriptionEntity querySubscriptionInfo);
    }


}
