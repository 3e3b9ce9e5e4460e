/*
 * Sends a logout request and turns its result into a success or failure callback. Each post builds
 * a new YXLoginOutTask from the stored context, gives it the session and user ids, attaches the
 * shared onResultListener and runs it. The result listener maps a null or unsuccessful result to
 * onFailed and a successful one to onSuccess, and skips the callback when no OnLogoutListener was
 * given.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.task.YXLoginOutTask;

public class YXLoginOutProcessor {

    private static final String TAG = "YXLoginOutProcessor";

    private Context context;

    private OnLogoutListener listener;

    public YXLoginOutProcessor(Context context, OnLogoutListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 调用提交任务
     */
    public void post(String sessionId, String userId) {
        // A new task is built on every call, and all of them report through the same
        // onResultListener and the same OnLogoutListener.
        YXLoginOutTask task = new YXLoginOutTask(context);
        task.setParams(sessionId, userId);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.execute();
    }

    /**
     * 登出回调
     */
    public interface OnLogoutListener {
        //登出成功
        void onSuccess();

        //登出失败
        void onFailed(int errorCode);
    }

    /**
     * 网络获取数据的回调
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // A null result counts as a failure and returns early, so result is non-null in the
            // checks below.
            if (result == null) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (null != listener) {
                    listener.onFailed(39321);
                }
                return;
            }

            if (result.isSuccess()) {
                if (null != listener) {
                    listener.onSuccess();
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is failed");
                // Both failure branches report the same code 39321; the CommonNetErrorResult
                // branch only adds a log of the error details.
                if (result instanceof CommonNetErrorResult) {
                    CommonNetErrorResult errorResult = (CommonNetErrorResult) result;
                    SuningLog.w(TAG, "_fun#onResult:errorResult = " + errorResult);
                    if (null != listener) {
                        listener.onFailed(39321);
                    }
                } else {
                    if (null != listener) {
                        listener.onFailed(39321);
                    }
                }
            }
        }
    };
}
