/*
 * Sends a customer nickname request and turns its outcome into a Handler message. post builds a
 * new task for each call with the session id and name. The shared listener reads the nickname from
 * the CommonNetResult payload and passes it to notifyResult under a success or failure code.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.AddCustNickNameTask;

/**
 * 设置用户名称 逻辑类
 */
public class AddCustNickNameProcessor {
    private static final String TAG = "AddCustNickNameProcessor";

    private Handler handler;
    private Context context;

    public AddCustNickNameProcessor(Context cxt, Handler handler) {
        this.context = cxt;
        this.handler = handler;
    }

    public void post(String sessionId,String userName) {
        AddCustNickNameTask task = new AddCustNickNameTask(context);

        task.setParams(sessionId,userName);

        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            // A null result and one that reports failure both take the failure branch. On success
            // the payload is expected to be a String, since it is cast without a check.
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                CommonNetResult result = (CommonNetResult) suningNetResult;
                String nickName = (String) result.getData();
                notifyResult(589827,nickName);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(589828, null);
            }
        }
    };

    private void notifyResult(int what, String isBlackFlag) {
        if (handler != null) {
            // An empty or null nickname, including every failure case, is sent as an empty
            // message, so the receiver must handle a success code with a null obj.
            if(!TextUtils.isEmpty(isBlackFlag)) {
                Message message = new Message();
                message.what = what;
                message.obj = isBlackFlag;
                handler.sendMessage(message);
            }else{
                handler.sendEmptyMessage(what);
            }
        }
    }
}
