/*
 * Loads subscription info for a user code, subscription code and category type with
 * GetSubscriptionInfoTask, and passes the result to the listener given at construction. post sets
 * up and runs the task. onResultListener casts the result data to SubscriptionEntity, and
 * notifyListener then chooses onSuccess or onFailed.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.network.task.GetSubscriptionInfoTask;

/**
 * 获取订阅信息
 */

public class GetSubscriptionInfoProcessor {

    private static final String TAG = "GetSubscriptionInfoProcessor";

    private Context context;
    private OnGetSubscriptionInfoListener listener;

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Only a null result or isSuccess() false counts as failure. A success whose data is
            // null still reaches onSuccess with a null entity, so listeners must check the entity
            // themselves.
            if (result != null && result.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + result.getData());
                SubscriptionEntity entity = (SubscriptionEntity) result.getData();
                notifyListener(true, entity);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyListener(false, null);
            }
        }
    };

    public GetSubscriptionInfoProcessor(Context context, OnGetSubscriptionInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(String userCode, String subscriptionCode, int categoryType) {
        GetSubscriptionInfoTask task = new GetSubscriptionInfoTask(context);
        task.setParams(userCode, subscriptionCode, categoryType);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(onResultListener);
        // The page name is fixed to this activity class name for every request.
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    /**
     * With a null listener the outcome is dropped, and only the log lines record it.
     */
    private void notifyListener(boolean success, SubscriptionEntity entity) {
        if (listener != null) {
            if (success) {
                listener.onSuccess(entity);
            } else {
                listener.onFailed();
            }
        }
    }

    public interface OnGetSubscriptionInfoListener {
        void onSuccess(SubscriptionEntity entity);

        void onFailed();
    }
}
