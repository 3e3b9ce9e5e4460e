/*
 * Sends a member number and a staff id to the server through a one-shot task and forwards a
 * positive answer to a Handler. post builds and starts the task, and the shared result listener
 * reads the returned JSON object. Only when its "flag" field is "1" does the "template" text go
 * out as message 589856; every other outcome is only logged.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.ExistsCustomerManagerTask;

import org.json.JSONObject;

/**
 * ExistsCustomerManagerProcessor
 * 判断是否有专属客户经理请求类
 */

public class ExistsCustomerManagerProcessor {
    private static final String TAG = "ExistsCustomerManagerProcessor";

    /**
     * May be null, in which case notifyResult drops the result without error.
     */
    private Handler handler;

    private Context context;

    public ExistsCustomerManagerProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 开始请求
     *
     * @param custNo 会员号
     * @param staffId 员工编号
     */
    public void post(String custNo, String staffId) {
        // Each call creates a new task, so repeated posts run independent requests that all report
        // through the same listener.
        ExistsCustomerManagerTask task = new ExistsCustomerManagerTask(context);
        task.setParams(custNo, staffId);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    /**
     * A failed result, null data or any flag other than "1" sends nothing, so the caller gets the
     * same silence for a negative answer as for an error.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (null != result && result.isSuccess()) {
                CommonNetResult<JSONObject> cmResult = (CommonNetResult<JSONObject>) result;
                SuningLog.i(TAG, "_fun#onResult:result success , ExistsCustomerManagerProcessor " + cmResult.getData());
                String flag = null;
                String template = null;
                JSONObject jsonObject = cmResult.getData();
                if (jsonObject != null) {
                    // optString returns a non-null string even when the key is absent, so the
                    // template passed to notifyResult from here is never null.
                    flag = jsonObject.optString("flag");
                    template = jsonObject.optString("template");
                    if ("1".equals(flag)) {
                        notifyResult(589856, template);
                    }
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
            }
        }
    };

    /**
     * A non-null text rides in msg.obj under the given code; a null text sends an empty message
     * with the same code.
     */
    private void notifyResult(int code, String bean) {
        if (handler != null) {
            if (bean != null) {
                Message msg = handler.obtainMessage();
                msg.what = code;
                msg.obj = bean;
                handler.sendMessage(msg);
            } else
                handler.sendEmptyMessage(code);
        }
    }
}
