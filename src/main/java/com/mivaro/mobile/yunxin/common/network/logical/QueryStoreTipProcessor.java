/*
 * Fetches a greeting text for a chat id and store code and passes it to a listener. get builds the
 * task with the fixed type TYPE_GREETING. The result listener casts a successful result and
 * forwards its string data. On a null or failed result it only logs a warning and does not call
 * the listener, so callers get no callback at all rather than a null greeting.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryStoreTipTask;

public class QueryStoreTipProcessor {
    private static final String TAG = "QueryStoreTipProcessor";
    /**
     * This request type goes with every query from this class; get offers no way to ask for
     * another.
     */
    private static final String TYPE_GREETING = "1";
    private Context context;
    private OnStoreTipListener listener;

    public QueryStoreTipProcessor(Context context, OnStoreTipListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 智能助手问候语查询
     */
    public void get(String sxyChatId, String storeCode) {
        // The parameters go through the task constructor, unlike the setParams style used by the
        // other processors here.
        QueryStoreTipTask task = new QueryStoreTipTask(context, TYPE_GREETING, sxyChatId, storeCode);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    /**
     * 网络请求监听
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            String greeting;
            if (null != suningNetResult && suningNetResult.isSuccess()) {
                CommonNetResult<String> result = (CommonNetResult<String>) suningNetResult;
                // getData can be null, so onResult may receive null even on success.
                greeting = result.getData();
                SuningLog.i(TAG, "_fun#onResult:result success , greeting : " + greeting);

                if (null != listener)
                    listener.onResult(greeting);
            } else {
                // No callback is made on this path. A caller waiting for a greeting must not rely
                // on hearing about failure.
                SuningLog.w(TAG, "_fun#onResult:suningNetResult is null");
            }
        }
    };

    public interface OnStoreTipListener {
        void onResult(String greeting);
    }
}
