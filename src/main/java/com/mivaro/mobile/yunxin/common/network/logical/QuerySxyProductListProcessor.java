/*
 * Runs a product-list query for a chat and returns the result to a listener as a
 * RobotServiceResult or null. get turns queryPage into a string and hands it, with the condition,
 * chat id and template code, to the task. Only a successful RobotServiceResult is passed through.
 * Every other outcome reaches the listener as null, the same rule the robot order list processor
 * follows.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotServiceResult;
import com.mivaro.mobile.yunxin.common.network.task.QuerySxyProductListTask;

public class QuerySxyProductListProcessor {
    private static final String TAG = "QuerySxyProductListProcessor";
    private Context context;
    private OnSxyProductListQueryListener listener;

    public QuerySxyProductListProcessor(Context context, OnSxyProductListQueryListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 商品列表查询
     */
    public void get(String queryCondition, int queryPage, String sxyChatId, String queryTempCode) {
        QuerySxyProductListTask task = new QuerySxyProductListTask(context);
        // queryPage + "" gives its decimal text, so 2 becomes "2", because the task takes the page
        // as a String.
        task.setParams(queryCondition, queryPage + "", sxyChatId, queryTempCode);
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
                // A successful result of another type is reported as null, the same as a failure.
                if(suningNetResult instanceof RobotServiceResult) {
                    RobotServiceResult result = (RobotServiceResult) suningNetResult;
                    if (null != listener)
                        listener.onResult(result);
                }else {
                    if (null != listener)
                        listener.onResult(null);
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                // Null and unsuccessful results both reach the listener as null, so it cannot tell
                // them apart.
                if (null != listener)
                    listener.onResult(null);
            }
        }
    };

    /**
     * A non-null argument means a successful RobotServiceResult. Null covers every failure case.
     */
    public interface OnSxyProductListQueryListener {
        void onResult(RobotServiceResult robotServiceResult);
    }
}
