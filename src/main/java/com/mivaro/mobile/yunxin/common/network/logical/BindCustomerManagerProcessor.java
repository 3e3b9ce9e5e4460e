/*
 * Binds a customer to a manager by staff id and reports the server's verdict to a Handler. post
 * fills a new task with the customer number and staff id and runs it. The listener takes the JSON
 * payload, reads the flag and two template strings from its message object, and sends them on in a
 * map under a success or failure code.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.BindCustomerManagerTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 绑定大客户经理  逻辑类
 */
public class BindCustomerManagerProcessor {
    private Context context;
    private Handler handler;

    private static final String TAG = "BindCustomerManagerProcessor";

    public BindCustomerManagerProcessor(Context ctx, Handler handler) {
        context = ctx;
        this.handler = handler;
    }

    public void post(String custNo, String staffId) {
        BindCustomerManagerTask task = new BindCustomerManagerTask(context);
        task.setParams(custNo, staffId);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                CommonNetResult<JSONObject> result = (CommonNetResult<JSONObject>) suningNetResult;
                SuningLog.i(TAG, "_fun#onResult:result success , BindCustomerManagerProcessor " + result.getData());
                JSONObject responseObj = result.getData();
                // A successful request with no JSON body is still reported as failure, with no map
                // attached.
                if (responseObj == null) {
                    notifyResult(589858, null);
                    return;
                }
                JSONObject jsonMsgObj = responseObj.optJSONObject("message");
                responseObj.optString("code");
                if (jsonMsgObj != null) {
                    // optString gives an empty string for a missing key, so a missing flag or
                    // template never yields null. A missing flag therefore ends in the failure
                    // code.
                    String flag = jsonMsgObj.optString("flag");
                    String templdate = jsonMsgObj.optString("template");
                    String swapTemplate = jsonMsgObj.optString("sawpTemplate");
                    Map<String, String> mapData = new HashMap<>();
                    mapData.put("template", templdate);
                    mapData.put("sawpTemplate", swapTemplate);
                    // Only the exact text "0" counts as success. For example, flag "1" or "" sends
                    // 589858, but still with the map, so the receiver can show the returned
                    // templates either way.
                    if("0".equals(flag)) {
                        notifyResult(589857, mapData);
                    }else{
                        notifyResult(589858, mapData);
                    }
                } else {
                    notifyResult(589858, null);
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(589858, null);
            }
        }
    };

    /**
     * Public, and it always attaches obj, which is null in the failure cases that have no message
     * object. obtainMessage takes the Message from the handler's pool.
     */
    public void notifyResult(int type, Map templeteMap) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = type;
            message.obj = templeteMap;
            handler.sendMessage(message);
        }
    }
}
