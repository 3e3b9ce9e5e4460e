/*
 * Asks for a template by type and calls back with its template field only when the response's flag
 * field is "1". post runs the task, and the result listener reads a JSONObject from a successful
 * result. Failure, null data and any other flag all end without a callback. Callers therefore
 * cannot detect those outcomes through this class.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryTemplateTask;

import org.json.JSONObject;

public class QueryTemplateProcessor {

    private Context context;
    private static final String TAG = "QueryTemplateProcessor";
    private QueryTemplateCallback callback;

    public QueryTemplateProcessor(Context context, QueryTemplateCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void post(String type) {
        QueryTemplateTask task = new QueryTemplateTask(context);
        task.setParams(type);
        // A new task is made for each call; all of them report through the same callback.
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (null != suningNetResult && suningNetResult.isSuccess()) {
                CommonNetResult<JSONObject> commonNetResult = (CommonNetResult<JSONObject>) suningNetResult;
                SuningLog.i(TAG, "_fun#onResult:result success , QueryTemplateProcessor " + commonNetResult.getData());
                JSONObject object = commonNetResult.getData();
                // Null data ends silently, just like a failed request.
                if (object == null) {
                    return;
                }
                // optString returns "" for a missing key. A missing flag therefore fails the
                // check, and a missing template is passed to success as "" when flag is "1".
                String flag = object.optString("flag");
                String templateUrl = object.optString("template");
                // For example, {"flag":"1","template":"t"} calls success("t"), while
                // {"flag":"0","template":"t"} calls nothing.
                if ("1".equals(flag) && callback != null) {
                    callback.success(templateUrl);
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
            }
        }
    };

    /**
     * Called only on the "1" flag path. No failure method exists.
     */
    public interface QueryTemplateCallback {
        void success(String templateUrl);
    }
}
