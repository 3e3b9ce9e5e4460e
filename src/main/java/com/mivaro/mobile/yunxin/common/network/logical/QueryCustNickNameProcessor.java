/*
 * Looks up a nickname for a session id and reports it to a Handler. post runs a task whose result
 * listener takes the string data on success and calls notifyResult with 589825. On a null or
 * unsuccessful result it calls notifyResult with 589826 and null. notifyResult sends an empty
 * message when the nickname is null, so receivers must check obj before using it.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.QueryCustNickNameTask;

public class QueryCustNickNameProcessor {

    private Context context;
    private static final String TAG = "QueryCustNickNameProcessor";
    private Handler handler;

    public QueryCustNickNameProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(String sessionId){
        // A new task is made for each call, so several lookups can be running at once and each
        // reports separately.
        QueryCustNickNameTask task = new QueryCustNickNameTask(context);
        task.setParams(sessionId);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG,"_fun#post:task = "+task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener(){

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if(null != suningNetResult && suningNetResult.isSuccess()){
                CommonNetResult<String> commonNetResult = (CommonNetResult<String>) suningNetResult;
                // getData can be null. In that case notifyResult sends an empty message under the
                // success code 589825.
                String nickName = commonNetResult.getData();
                notifyResult(589825, nickName);
            }else{
                SuningLog.w(TAG,"_fun#onResult:result is empty");
                notifyResult(589826, null);
            }
        }
    };

    private void notifyResult(int action, String nickName){
        if(handler != null) {
            // A null nickname goes out through sendEmptyMessage, leaving obj unset. A non-null
            // nickname travels in msg.obj as a String.
            if (nickName != null) {
                Message msg = new Message();
                msg.what = action;
                msg.obj = nickName;
                handler.sendMessage(msg);
            }else{
                handler.sendEmptyMessage(action);
            }
        }
    }
}
