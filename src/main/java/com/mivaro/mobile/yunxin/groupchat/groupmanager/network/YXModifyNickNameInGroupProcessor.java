/*
 * Validates the inputs for changing the current user's nickname within a group, runs a
 * YXModifyNickNameInGroupTask and forwards its outcome to a registered listener. Each post creates
 * a new task. The shared onResultListener maps a null result or a false success flag to failed,
 * and a true flag to succeed.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

/**
 * 修改成员的昵称
 */

public class YXModifyNickNameInGroupProcessor {
    private static final String TAG = "YXQueryAllGroupMemberProcessor";
    private Context context;
    /**
     * Read when a result is delivered, not when post is called; if it is null at that moment the
     * result is dropped.
     */
    private OnXYModifyNickNameInGroupListener mListener;

    public YXModifyNickNameInGroupProcessor(Context context) {
        this.context = context;
    }

    /**
     * Any null or empty argument only logs and returns, so no request is sent and no listener
     * callback fires.
     */
    public void post(String sessionId, String groupId,String nickname){
        if(TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupId)|| TextUtils.isEmpty(nickname)){
            SuningLog.i(TAG, "_fun#post:sessionId = " + sessionId + "groupId="+ groupId+"nickname="+nickname);
            return;
        }
        YXModifyNickNameInGroupTask  yxQueryGroupInfoTask = new YXModifyNickNameInGroupTask(context);
        yxQueryGroupInfoTask.setParams(sessionId,groupId,nickname);
        yxQueryGroupInfoTask.setOnResultListener(onResultListener);

        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yxQueryGroupInfoTask);
        yxQueryGroupInfoTask.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult data) {
            if(mListener == null){
                return;
            }
            //if data is null，request error
            if (data != null) {
                // The cast matches the task, whose result data is the server's returnMsg string on
                // failure and null on success.
                @SuppressWarnings("unchecked")
                CommonNetResult<String> channelInfoNetResult = (CommonNetResult<String>) data;
                if (!data.isSuccess()) {
                    //error
                    mListener.failed(channelInfoNetResult.getData());
                } else {
                    //success
                    SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + channelInfoNetResult.isSuccess());
                    // This branch is reached only when isSuccess is true, so succeed always
                    // receives true.
                    mListener.succeed(channelInfoNetResult.isSuccess());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                mListener.failed(null);
            }
        }
    };

    public void setListener(OnXYModifyNickNameInGroupListener listener){
        this.mListener =  listener;
    }

    public interface OnXYModifyNickNameInGroupListener {
        public void succeed(boolean isSuccess);
        public void failed(String msg);
    }
}
