/*
 * Queries channel status and the customer's level in one request and reports them through a
 * listener interface instead of a Handler. post fills a new task with the channel and user ids,
 * tags it with the chat fragment page name, and runs it. The result callback unpacks the
 * ChannelAndCustomerNetInfoResult and calls onSuccess or onFailed.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.ChannelAndCustomerNetInfoResult;
import com.mivaro.mobile.yunxin.common.network.task.ChannelAndCustomerInfoQueryTask;

/**
 * 渠道状态和客户SCM等级查询 逻辑类
 */
public class ChannelAndCustomerInfoQueryProcessor {
    private static final String TAG = "ChannelAndCustomerInfoQueryProcessor";
    private OnChannelAndCustomerInfoQueryListener listener;
    private Context context;

    public ChannelAndCustomerInfoQueryProcessor(Context context, OnChannelAndCustomerInfoQueryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(String channelId, String userId) {
        ChannelAndCustomerInfoQueryTask task = new ChannelAndCustomerInfoQueryTask(context);
        task.setParams(channelId, userId);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        SuningLog.i(TAG, "_fun#post task = " + task);
        task.execute();
    }


    /**
     * Callers implement this to receive the outcome. onSuccess may get null for either entity,
     * since the result object leaves them null unless its setters ran.
     */
    public interface OnChannelAndCustomerInfoQueryListener {

        void onSuccess(ChannelInfoEntity channelInfo, CustomerInfoEntity customerInfo);

        void onFailed(int errorCode);
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                // A successful result must be a ChannelAndCustomerNetInfoResult, because it is
                // cast without a check.
                ChannelAndCustomerNetInfoResult result = (ChannelAndCustomerNetInfoResult) suningNetResult;
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + result.getChannelInfo());
                SuningLog.i(TAG, "_fun#onResult:result success , customerInfo " + result.getCustomerInfo());
                if (listener != null) {
                    listener.onSuccess(result.getChannelInfo(), result.getCustomerInfo());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (listener != null) {
                    // Every failure, including a null result, reports the same fixed code 39321,
                    // so onFailed cannot tell the cases apart.
                    listener.onFailed(39321);
                }
            }
        }
    };

}
