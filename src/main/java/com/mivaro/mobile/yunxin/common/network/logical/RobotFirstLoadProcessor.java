/*
 * Requests the robot's opening load for a chat with five string parameters and passes the typed
 * result to a callback. The callback's third argument, errorMsg, is null on both branches here, so
 * receivers cannot rely on it.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.task.RobotFirstLoadTask;

/** Loads the service robot's first answer and the channel's labels. */
public final class RobotFirstLoadProcessor {

    public interface OnRobotFirstLoadListener {
        void onResult(RobotFirstLoadResult result, boolean isSuccess, MsgEntity errorMsg);
    }

    private final Context mContext;
    private final OnRobotFirstLoadListener mListener;

    public RobotFirstLoadProcessor(Context context, OnRobotFirstLoadListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void post(String orderId, String channelId, String customerCode, String companyId, String isSnUser) {
        RobotFirstLoadTask task = new RobotFirstLoadTask(mContext);
        task.setParams(orderId, channelId, customerCode, companyId, isSnUser);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                // With no listener, the reply is ignored.
                if (mListener == null) {
                    return;
                }
                // Success requires both the RobotFirstLoadResult type and isSuccess. instanceof
                // also rejects null, so no separate null check is needed.
                if (result instanceof RobotFirstLoadResult && result.isSuccess()) {
                    mListener.onResult((RobotFirstLoadResult) result, true, null);
                } else {
                    // On failure the result is null, even if the server sent a
                    // RobotFirstLoadResult marked unsuccessful.
                    mListener.onResult(null, false, null);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
