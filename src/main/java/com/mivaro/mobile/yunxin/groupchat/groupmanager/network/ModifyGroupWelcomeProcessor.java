/*
 * Sends a group welcome message update and forwards the outcome to an optional listener. post
 * drops the request silently when sessionId or groupId is empty. An empty welcome text is still
 * sent, as "". The result listener maps the task's result to the listener: null gives
 * failed(null), an unsuccessful CommonNetResult gives failed with the server message, and success
 * gives succeed.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

/**
 * 描述：修改群欢迎语业务处理类
 */
public class ModifyGroupWelcomeProcessor {


	private static final String TAG = ModifyGroupWelcomeProcessor.class.getSimpleName();
    private Context context;
    /**
     * The listener is read when the response arrives, so setting it after post still delivers the
     * result. Leaving it unset discards the result.
     */
    private OnModifyGroupWelcomeListener mListener;

    public ModifyGroupWelcomeProcessor(Context context) {
        this.context = context;
    }

    public void post(String sessionId, String groupId, String groupWelcome){
        // For example, post("s1", "", "hi") only logs its arguments and sends nothing.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupId)){
            SuningLog.i(TAG, "_fun#post:sessionId = " + sessionId + "groupId=" + groupId + "groupWelcome=" + groupWelcome);
            return;
        }
        ModifyGroupWelcomeTask modifyGroupWelcomeTask = new ModifyGroupWelcomeTask(context);
        modifyGroupWelcomeTask.setParams(sessionId, groupId, groupWelcome);
        modifyGroupWelcomeTask.setOnResultListener(onResultListener);
        modifyGroupWelcomeTask.execute();
    }

    public void setListener(OnModifyGroupWelcomeListener listener) {
        this.mListener = listener;
    }

    public interface OnModifyGroupWelcomeListener {
        void succeed(boolean isChecked);
        void failed(String error);
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (mListener == null) {
                return;
            }
            if (suningNetResult == null) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.failed(null);
                return;
            }
            else if (!suningNetResult.isSuccess()) {
                // This cast relies on ModifyGroupWelcomeTask returning CommonNetResult(false,
                // returnMsg) for a rejected request, so getData is the server's message.
                CommonNetResult<String> netResult = (CommonNetResult<String>) suningNetResult;
                mListener.failed(netResult.getData());
                return;
            }

            SuningLog.i(TAG, "_fun#onResult:result success , result " + suningNetResult.isSuccess());
            // This point is reached only on success, so succeed always receives true.
            mListener.succeed(suningNetResult.isSuccess());
        }
    };

}
