/*
 * Loads a further page of push messages for a subscription and posts the list to a Handler. post
 * passes subsCode, pageSize and lastId to the task through setPamars. The result listener sends
 * 524401 with the list on success, or 32882 with null for a null or unsuccessful result. A null
 * Handler means results are discarded.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.network.task.QuerySubscriptionHistoryMsgTask;

import java.util.List;

public class QuerySubscriptionHistoryMsgProcessor {

    private static final String TAG = "QuerySubscriptionHistoryMsgProcessor";
    private Context context;
    private Handler handler;

    public QuerySubscriptionHistoryMsgProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void post(String subsCode, int pageSize, String lastId) {
        QuerySubscriptionHistoryMsgTask task = new QuerySubscriptionHistoryMsgTask(context);
        // All three values are forwarded unchanged with no validation. setPamars is the task's own
        // method name.
        task.setPamars(subsCode, pageSize, lastId);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + suningNetResult.getData());
                // This is an unchecked cast. A null data value yields a 524401 Message whose obj
                // is null.
                List<PushMsgEntity> info = (List<PushMsgEntity>) suningNetResult.getData();
                notifyResult(524401, info);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                // Receivers must handle this code separately from the success code.
                notifyResult(32882, null);
            }
        }
    };

    private void notifyResult(int action, List<PushMsgEntity> info) {
        if (null != handler) {
            // A Message is built in both cases. On failure obj is null, so receivers must check it
            // before casting.
            Message msg = new Message();
            msg.what = action;
            msg.obj = info;
            handler.sendMessage(msg);
        }
    }
}
