/*
 * Sends a request for one group member's current user name, image and nickname, and hands the
 * returned three-string array to a registered callback. post builds a fresh
 * CheckGroupMemberUpdateTask for each call and attaches the shared onResultListener. That listener
 * reads mListener only when a response arrives, so addRequestCallback may be called before or
 * after post. With no callback set, results are dropped.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

/**
 * 检查群成员信息更新
 */
public class CheckGroupMemberUpdateProcessor {

    private static final String TAG = "CheckGroupMemberUpdateProcessor";

    private CheckGroupMemberUpdateCallback mListener;
    private Context context;

    public CheckGroupMemberUpdateProcessor(Context context) {
        this.context = context;
    }

    /**
     * Only a successful result reaches the callback. A failed result is ignored silently and a
     * null result is only logged, so the callback never receives a failure signal.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (null == mListener) {
                return;
            }
            if (suningNetResult != null) {
                CommonNetResult<String[]> data = (CommonNetResult<String[]>) suningNetResult;
                if (data.isSuccess()) {
                    String[] result = data.getData();
                    if (mListener != null) {
                        mListener.onResult(result);
                    }
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
            }
        }
    };

    public void post(String groupId, String userId, String appCode) {
        CheckGroupMemberUpdateTask task = new CheckGroupMemberUpdateTask(context);
        task.setParams(groupId, userId, appCode);
        task.setOnResultListener(onResultListener);
        task.execute();
    }

    public void addRequestCallback(CheckGroupMemberUpdateCallback callback) {
        this.mListener = callback;
    }

    public interface CheckGroupMemberUpdateCallback {
        void onResult(String[] result);
    }

}
