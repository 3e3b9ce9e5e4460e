/*
 * Front end for changing a group's introduction. post requires a group id and reads the current
 * session id from ConnectionManager. It then builds a YXModifyGroupIntroduceTask with the
 * introduction text, attaches onResultListener and executes it. The outcome goes to the listener
 * passed to the constructor, as succeed(true), failed with the result's data, or failed(null) when
 * no result came back.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;

/**
 * @Description: 修改群介绍
 */
public class YXModifyGroupIntroduceProcessor {
    private final static String TAG = "YXModifyGroupIntroduceProcessor";

    private Context context;
    /**
     * 回执监听器
     */
    private OnModifyGroupIntroduceListener mListener;

    public YXModifyGroupIntroduceProcessor(Context context, OnModifyGroupIntroduceListener listener) {
        this.context = context;
        this.mListener = listener;
    }

    public void post(String groupId, String groupIndroduceInfo) {
        // Only groupId is required. The introduction text, even empty or null, is passed on to
        // setParams unchanged.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        YXModifyGroupIntroduceTask modifyGroupIntroduceTask = new YXModifyGroupIntroduceTask(context);
        // The session id is read at call time, so each post uses the current connection's session.
        modifyGroupIntroduceTask.setParams(ConnectionManager.getInstance().getSessionId(), groupId, groupIndroduceInfo);
        modifyGroupIntroduceTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:modifyGroupIntroduceTask = " + modifyGroupIntroduceTask);
        modifyGroupIntroduceTask.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // A null listener from the constructor means results are ignored.
            if (null != mListener) {
                if (result != null) {
                    if (!result.isSuccess()) {
                        // The cast expects a CommonNetResult<String> whose data is the failure
                        // message. Any other result type would throw ClassCastException.
                        CommonNetResult<String> cResult = (CommonNetResult<String>) result;
                        mListener.failed(cResult.getData());
                    }else {
                        CommonNetResult<String> cResult = (CommonNetResult<String>) result;
                        SuningLog.i(TAG,"_fun#onResult:result success , channelInfo "+cResult.isSuccess());
                        // isSuccess is already true on this branch, so succeed always receives
                        // true.
                        mListener.succeed(cResult.isSuccess());
                    }
                } else {
                    SuningLog.w(TAG,"_fun#onResult:result is empty");
                    mListener.failed(null);
                }
            }
        }
    };

    public interface OnModifyGroupIntroduceListener {
        void succeed(boolean success);
        void failed(String message);
    }
}
