/*
 * Requests a page of orders for a robot answer and hands the result to a listener as a
 * RobotServiceResult or null. get passes its six arguments to the task and runs it. The shared
 * result listener checks success and then the result's runtime type. setListener can swap the
 * listener, so the result goes to whichever listener is set when it arrives, not the one set when
 * get was called.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryRobotOrderListTask;

public class QueryRobotOrderListProcessor {
    private static final String TAG = "QueryRobotOrderListProcessor";
    private Context context;
    private OnRobotOrderListQueryListener listener;

    public QueryRobotOrderListProcessor(Context context, OnRobotOrderListQueryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Replaces the callback target. Passing null drops later results, including those of requests
     * already running.
     */
    public void setListener(OnRobotOrderListQueryListener listener) {
        this.listener = listener;
    }

    /**
     * 机器人回答订单列表查询
     */
    public void get(String taskNo, int sceneNo, int pageSize, String currentPage, String sxyChatId,String isSuningM) {
        QueryRobotOrderListTask task = new QueryRobotOrderListTask(context);
        // sceneNo and pageSize are ints while currentPage is a String. All six values are
        // forwarded unchanged.
        task.setParams(taskNo, sceneNo, pageSize, currentPage, sxyChatId,isSuningM);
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
            if (null != suningNetResult && suningNetResult.isSuccess()) {
                // A successful result of any other type is reported as null, so the callback
                // cannot tell it from a failure.
                if (suningNetResult instanceof RobotServiceResult) {
                    RobotServiceResult result = (RobotServiceResult) suningNetResult;
                    if (listener != null) {
                        listener.onResult(result);
                    }
                } else {
                    if (null != listener) {
                        listener.onResult(null);
                    }
                }
            } else {
                // Both null and unsuccessful results end here and reach the listener as null.
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (listener != null) {
                    listener.onResult(null);
                }
            }
        }
    };

    /**
     * Only a successful RobotServiceResult arrives non-null. A failed, null or other-typed result
     * is passed as null.
     */
    public interface OnRobotOrderListQueryListener {
        void onResult(RobotServiceResult robotServiceResult);
    }
}
