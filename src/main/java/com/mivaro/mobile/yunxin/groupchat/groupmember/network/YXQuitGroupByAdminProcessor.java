/*
 * Sends a request that removes one member from a group and reports the outcome to a listener. post
 * checks its three ids, creates a new YXQuitGroupByAdminTask for each call and attaches the shared
 * result callback. The callback then maps the task's result to succeed or failed on whichever
 * listener is set when the result arrives.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

/**
 * 功能描述：退出群组处理
 *
 */
public class YXQuitGroupByAdminProcessor {
    private static final String TAG = "YXQuitGroupProcessor";
    private Context context;
    private OnYXQuitGroupByAdminListener mListener;

    /**
     * With no listener set, every result is dropped silently.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {

            if (mListener != null) {
                if (result != null) {
                    if (!result.isSuccess()) { //请求失败
                        // A failed result carries the server's returnMsg as its data, which is
                        // passed on as the failure text.
                        CommonNetResult<String> channelInfoNetResult = (CommonNetResult) result;
                        mListener.failed(channelInfoNetResult.getData());
                        return;
                    } else {
                        CommonNetResult<String> channelInfoNetResult = (CommonNetResult) result;
                        SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + channelInfoNetResult.isSuccess());
                        // Inside this branch isSuccess is already true, so succeed always receives
                        // true.
                        mListener.succeed(channelInfoNetResult.isSuccess());
                        return;
                    }
                }

                SuningLog.w(TAG, "_fun#onResult:result is empty");
                // A null result, from a null reply or a parse error in the task, reaches failed
                // with no message.
                mListener.failed(null);
            }
        }
    };

    public YXQuitGroupByAdminProcessor(Context context) {
        this.context = context;
    }

    /**
     * 发送请求
     *
     * @param sessionId
     * @param groupId   群ID
     */
    public void post(String sessionId, String groupId, String groupMemberId) {
        // TextUtils.isEmpty also catches null. An invalid id returns before any task is made, so
        // the listener is never called for that attempt.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupMemberId)) {
            return;
        }

        YXQuitGroupByAdminTask yxQuitGroupByAdminTask = new YXQuitGroupByAdminTask(context);
        yxQuitGroupByAdminTask.setParams(sessionId, groupId, groupMemberId);
        yxQuitGroupByAdminTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yxQuitGroupByAdminTask);
        yxQuitGroupByAdminTask.execute();
    }

    public void setListener(OnYXQuitGroupByAdminListener listener) {
        mListener = listener;
    }

    public interface OnYXQuitGroupByAdminListener {

        void succeed(boolean result);

        void failed(String result);

    }
}
