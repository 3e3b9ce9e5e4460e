/*
 * Front end for changing a group's do-not-disturb setting. post checks the arguments, builds a new
 * YXModifyGroupDisturbTask, attaches the shared onResultListener and executes it. The result is
 * passed to OnXYModifyGroupDisturbListener as succeed(true), failed(returnMsg) or failed(null).
 * mListener is read only when a result arrives, so setListener can be called after post.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

/**
 * @Description : 修改群组消息免打扰
 */
public class YXModifyGroupDisturbProcessor {
    private final static String TAG = "YXModifyGroupDisturbProcessor";

    private OnXYModifyGroupDisturbListener mListener;

    private Context context;

    public YXModifyGroupDisturbProcessor(Context context){
        this.context = context;
    }

    public void post(String sessionId,String groupId,String disturb){

        // An empty or null argument drops the request silently, and no callback fires.
        if (TextUtils.isEmpty(sessionId)||TextUtils.isEmpty(groupId)||TextUtils.isEmpty(disturb)){
            return;
        }
        // A new task per call keeps each request's parameters separate.
        YXModifyGroupDisturbTask yxQueryGroupInfoTask = new YXModifyGroupDisturbTask(context);

        yxQueryGroupInfoTask.setParams(sessionId, groupId, disturb);

        yxQueryGroupInfoTask.setOnResultListener(onResultListener);

        SuningLog.i(TAG,"_fun#post:yxQueryGroupInfoTask = "+yxQueryGroupInfoTask);

        yxQueryGroupInfoTask.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // Without a listener, results are discarded.
            if (null != mListener) {
                if (result != null) {
                    // The cast expects CommonNetResult<String>, which YXModifyGroupDisturbTask
                    // returns. On failure its data holds the server's returnMsg. Any other result
                    // type would throw ClassCastException here.
                    CommonNetResult<String> cResult = (CommonNetResult<String>) result;
                    if (!result.isSuccess()) {
                        mListener.failed(cResult.getData());
                    }else {
                        SuningLog.i(TAG,"_fun#onResult:result success , channelInfo "+cResult.isSuccess());
                        // This branch is reached only when isSuccess is true, so succeed always
                        // receives true.
                        mListener.succeed(cResult.isSuccess());
                    }
                } else {
                    SuningLog.w(TAG,"_fun#onResult:result is empty");
                    mListener.failed(null);
                }
            }
        }
    };

    public void setListener(OnXYModifyGroupDisturbListener listener) {
        this.mListener = listener;
    }

    public interface OnXYModifyGroupDisturbListener{
        void succeed(boolean success);
        void failed(String message);
    }
}
