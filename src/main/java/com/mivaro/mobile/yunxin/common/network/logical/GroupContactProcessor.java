/*
 * Requests the group contact list for the current connection session through GroupContactTask and
 * forwards the result to an OnGroupContactListener. get reads the session id from the
 * ConnectionManager singleton at call time, so it uses whichever session is active then. The
 * listener can be given at construction or swapped with setListener. If the listener is null when
 * the result arrives, nothing happens, not even logging.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.group.GroupInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.GroupContactTask;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;

import java.util.List;

/**
 * 获取群联系人信息
 */
public class GroupContactProcessor {

    private static final String TAG = "GroupContactProcessor";

    private Context context;
    private OnGroupContactListener mListener;

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // A non-null result whose isSuccess() is false still passes its data, read as a
            // String, to failed. A null result calls failed(null). On success the data is handed
            // on as a List of GroupInfoEntity.
            if (mListener != null) {
                if (result != null) {
                    CommonNetResult<String> rResult = (CommonNetResult<String>) result;
                    if (!result.isSuccess()) {
                        mListener.failed(rResult.getData());
                    } else {
                        SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + rResult.isSuccess());
                        mListener.succeed((List<GroupInfoEntity>) (Object) rResult.getData());
                    }
                } else {
                    SuningLog.w(TAG, "_fun#onResult:result is empty");
                    mListener.failed(null);
                }

            }
        }
    };

    public GroupContactProcessor(Context context, OnGroupContactListener listener) {
        this.context = context;
        mListener = listener;
    }

    public void get() {
        GroupContactTask task = new GroupContactTask(context);
        // The session id is read here, before execute, so a later session change does not affect a
        // task already built.
        task.setParams(ConnectionManager.getInstance().getSessionId());
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#get task = " + task);
        task.execute();
    }

    public void setListener(OnGroupContactListener listener) {
        this.mListener = listener;
    }

    public interface OnGroupContactListener {
        void succeed(List<GroupInfoEntity> groupInfoEntities);

        void failed(String result);
    }
}
