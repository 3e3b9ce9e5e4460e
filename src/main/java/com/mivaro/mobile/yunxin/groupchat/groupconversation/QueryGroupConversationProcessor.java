/*
 * Requests a single group conversation by session and conversation ID. It delivers the result
 * either as a Handler message or through a CallBackListener, depending on which constructor was
 * used. get runs a QueryGroupConversationTask with the shared onResultListener, which maps success
 * to code 589865 and failure to 589872 before notifyResult dispatches it.
 */
package com.mivaro.mobile.yunxin.groupchat.groupconversation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.group.GroupConversationInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

public class QueryGroupConversationProcessor {
    private static final String TAG = "QueryGroupConversationProcessor";
    private Context context;
    private CallBackListener listener;
    private Handler handler;

    public QueryGroupConversationProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        listener = null;
    }

    public QueryGroupConversationProcessor(Context context, CallBackListener listener) {
        this.context = context;
        this.listener = listener;
        handler = null;
    }

    /**
     * Every call builds a fresh task, and both arguments go straight to the task's setParams.
     */
    public void get(String sessionId, String conversationId) {
        QueryGroupConversationTask task = new QueryGroupConversationTask(context);
        task.setParams(sessionId, conversationId);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            GroupConversationInfoEntity conversation;
            // A null or unsuccessful result goes to the failure code with no entity.
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                // The cast assumes the task's success result wraps one
                // GroupConversationInfoEntity.
                CommonNetResult<GroupConversationInfoEntity> result = (CommonNetResult<GroupConversationInfoEntity>) suningNetResult;
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + result.getData());
                conversation = result.getData();
                notifyResult(589865, conversation);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(589872, null);
            }
        }
    };

    private void notifyResult(int what, GroupConversationInfoEntity result) {
        if (handler != null) {
            // With a null entity the handler gets an empty message carrying only the code, so
            // receivers must check what before reading obj.
            if (result != null) {
                Message message = handler.obtainMessage();
                message.what = what;
                message.obj = result;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(what);
            }
        }
        // The listener gets the result unchanged, so null covers both failure and a success whose
        // data is null.
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public interface CallBackListener {
        void onResult(GroupConversationInfoEntity result);
    }
}
