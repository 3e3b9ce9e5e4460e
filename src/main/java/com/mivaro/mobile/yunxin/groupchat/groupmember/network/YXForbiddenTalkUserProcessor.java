/*
 * Requests that a group member's speaking permission be set and reports the outcome through
 * OnYXForbiddenTalkUserListener. post drops the call unless all five arguments are non-empty, then
 * sends a fresh YXForbiddenTalkUserTask wired to the shared onResultListener. That listener reads
 * mListener at response time, so a listener set after post still receives the answer.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

/**
 * 设置群成员禁言
 */
public class YXForbiddenTalkUserProcessor {

    private static final String TAG = "YXForbiddenTalkUserProcessor";

    private OnYXForbiddenTalkUserListener mListener;

    private Context context;

    public YXForbiddenTalkUserProcessor(Context context) {
        this.context = context;
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (null == mListener) {
                return;
            }
            // YXForbiddenTalkUserTask produces a null result for a null or unparsable reply. A
            // null result is reported as failed(null), so failed may receive null as well as a
            // server message.
            if (suningNetResult != null) {
                CommonNetResult<String> data = (CommonNetResult<String>) suningNetResult;
                if (!suningNetResult.isSuccess()) {
                    // On failure the task stores the server's returnMsg as the payload, so it is
                    // passed on here as the error text.
                    mListener.failed(data.getData());
                } else {
                    SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + data.isSuccess());
                    // In this branch isSuccess is already true, so succeed is only ever called
                    // with true.
                    mListener.succeed(data.isSuccess());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.failed(null);
            }
        }
    };

    /**
     * @Description 设置群成员禁言，参数有空时不发请求
     * @Param [sessionId, groupId, groupMemberId, isForbiddenTalk, appCode]
     **/
    public void post(String sessionId, String groupId, String groupMemberId, String isForbiddenTalk, String appCode) {
        // An empty argument ends the call without notifying the listener, so the caller gets
        // neither succeed nor failed.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupMemberId)
                || TextUtils.isEmpty(isForbiddenTalk) || TextUtils.isEmpty(appCode)) {
            return;
        }
        YXForbiddenTalkUserTask yxForbiddenTalkUserTask = new YXForbiddenTalkUserTask(context);
        yxForbiddenTalkUserTask.setParams(sessionId, groupId, groupMemberId, isForbiddenTalk, appCode);
        yxForbiddenTalkUserTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yxForbiddenTalkUserTask);
        yxForbiddenTalkUserTask.execute();
    }

    public void setListener(OnYXForbiddenTalkUserListener listener) {
        this.mListener = listener;
    }

    public interface OnYXForbiddenTalkUserListener {
        /**
         * @Description 成功返回的参数
         * @Param [isSuccess]
         **/
        void succeed(boolean isSuccess);

        /**
         * @Description 失败返回的参数
         * @Param [errorDesc]
         **/
        void failed(String errorDesc);

    }
}
