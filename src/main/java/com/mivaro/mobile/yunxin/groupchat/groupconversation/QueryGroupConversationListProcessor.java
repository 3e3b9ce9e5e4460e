/*
 * Runs the group conversation list request and delivers the parsed list through one of two
 * channels, chosen by the constructor: an Android Handler message or a CallBackListener. get
 * builds a QueryGroupConversationListTask, attaches the shared onResultListener and executes it.
 * When the task finishes, onResultListener maps success or failure to a message code, and
 * notifyResult dispatches it to whichever channel is set.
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

import java.util.List;

public class QueryGroupConversationListProcessor {
    private static final String TAG = "QueryGroupConversationListProcessor";
    private Context context;
    private CallBackListener listener;
    private Handler handler;

    /**
     * Handler mode: results arrive as Message objects, and listener stays null so notifyResult
     * skips the callback branch.
     */
    public QueryGroupConversationListProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        listener = null;
    }

    /**
     * Callback mode: handler stays null, so only the CallBackListener is notified.
     */
    public QueryGroupConversationListProcessor(Context context, CallBackListener listener) {
        this.context = context;
        this.listener = listener;
        handler = null;
    }

    /**
     * Each call creates a new task, so overlapping calls run independently and each reports
     * through notifyResult on its own.
     */
    public void get(String sessionId, String lastModifyTime) {
        QueryGroupConversationListTask task = new QueryGroupConversationListTask(context);
        task.setParams(sessionId, lastModifyTime);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            List<GroupConversationInfoEntity> conversations;
            // The task returns null both for transport errors and for unusable replies, so both
            // cases end up here with failure code 589864.
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                // The cast relies on the task's success result wrapping a list of conversations.
                CommonNetResult<List<GroupConversationInfoEntity>> result = (CommonNetResult<List<GroupConversationInfoEntity>>) suningNetResult;
                SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + result.getData());
                conversations = result.getData();
                notifyResult(589863, conversations);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(589864, null);
            }
        }
    };

    private void notifyResult(int what, List<GroupConversationInfoEntity> results) {
        if (handler != null) {
            // On success the list can be empty when every returned conversation matched its stored
            // update time. The handler then still gets code 589863 with the empty list as obj,
            // while a null list produces an empty message.
            if (results != null) {
                Message message = handler.obtainMessage();
                message.what = what;
                message.obj = results;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(what);
            }
        }
        if (listener != null) {
            // The listener cannot tell failure from an empty list, because both arrive as null.
            // For example, a successful reply with zero changed conversations yields
            // onResult(null).
            if (results != null && results.size() > 0) {
                listener.onResult(results);
            } else {
                listener.onResult(null);
            }
        }
    }

    public interface CallBackListener {
        void onResult(List<GroupConversationInfoEntity> results);
    }
}
