/*
 * Sends a request to change a group's mute setting and forwards the outcome to an optional
 * listener. post sends nothing unless sessionId, groupId and isForbiddenTalk are all non-empty.
 * Otherwise it builds a fresh YXForbiddenTalkGroupTask for each call. The result listener turns a
 * null result into failed(null), an unsuccessful one into failed with its data string, and success
 * into succeed.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

public class YXForbiddenTalkGroupProcessor {

    private static final String TAG = YXForbiddenTalkGroupProcessor.class.getSimpleName();
    private Context context;

    public YXForbiddenTalkGroupProcessor(Context context) {
        this.context = context;
    }

    /**
     * The listener is read when the response arrives. With none set, the result is dropped.
     */
    private OnYXForbiddenTalkGroupListener mListener;

    public void setListener(OnYXForbiddenTalkGroupListener listener) {
        this.mListener = listener;
    }

    public void post(String sessionId, String groupId, String isForbiddenTalk) {
        // Each of the three values is required. An empty isForbiddenTalk drops the call without a
        // log line.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(isForbiddenTalk)) {
            return;
        }

        YXForbiddenTalkGroupTask yxForbiddenTalkGroupTask = new YXForbiddenTalkGroupTask(context);
        yxForbiddenTalkGroupTask.setParams(sessionId, groupId,isForbiddenTalk);
        yxForbiddenTalkGroupTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yxForbiddenTalkGroupTask);
        yxForbiddenTalkGroupTask.execute();
    }


    public interface OnYXForbiddenTalkGroupListener {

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
            } else if (!suningNetResult.isSuccess()) {
                // The cast expects every unsuccessful result from the task to be a CommonNetResult
                // whose data is a String message.
                CommonNetResult<String> netResult = (CommonNetResult<String>) suningNetResult;
                mListener.failed(netResult.getData());
                return;
            }


            SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + suningNetResult.isSuccess());
            // Only successful results reach this line, so succeed always receives true.
            mListener.succeed(suningNetResult.isSuccess());


        }
    };

}
