/*
 * Uses the same first-load task and the same five parameters as the robot first-load flow. It
 * reports through a two-argument listener instead, and tags the task with a different page name.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.network.http.result.RobotFirstLoadResult;
import com.mivaro.mobile.yunxin.common.network.task.RobotFirstLoadTask;

/** Loads the labels of an after-sale channel (the robot's first answer). */
public final class SaleAfterLoadLabelProcessor {
    private final Context mContext;
    private final OnLoadLabelListener mListener;

    public interface OnLoadLabelListener {
        void onResult(RobotFirstLoadResult result, boolean isSuccess);
    }

    public SaleAfterLoadLabelProcessor(Context context, OnLoadLabelListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * All five values go to the task unchanged; nothing is checked for null or empty here.
     */
    public void post(String orderId, String channelId, String customerCode, String companyId, String isSnUser) {
        RobotFirstLoadTask task = new RobotFirstLoadTask(mContext);
        task.setParams(orderId, channelId, customerCode, companyId, isSnUser);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                // With no listener, the outcome is dropped.
                if (mListener != null) {
                    // success is computed once and drives both arguments, so the result is
                    // non-null exactly when the flag is true. For example, an unsuccessful
                    // RobotFirstLoadResult arrives as (null, false).
                    boolean success = result instanceof RobotFirstLoadResult && result.isSuccess();
                    mListener.onResult(success ? (RobotFirstLoadResult) result : null, success);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.SaleAfterChannelFragment");
        task.execute();
    }
}
