/*
 * Checks the session and group ids, runs a YXQueryGroupInfoTask for them, and hands the parsed
 * group details or a failure to a registered listener. The shared onResultListener casts the
 * task's result: on success its data is a GroupManagerInfoEntity, and a null result produces
 * failed(null).
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;

/**
 *群信息处理器
 */

public class YXQueryGroupInfoProcessor {
    private static final String TAG = "XYQueryGroupInfoProcessor";
    private Context context;
    private OnXYQueryGroupInfoListener mListener;

    public YXQueryGroupInfoProcessor(Context context) {
        this.context = context;
    }

    /**
     * Empty or null ids return silently, with no request and no callback.
     */
    public void post(String sessionId, String groupId){
        if(TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(groupId)){
            return;
        }
        YXQueryGroupInfoTask yxQueryGroupInfoTask = new YXQueryGroupInfoTask(context);
        yxQueryGroupInfoTask.setParams(sessionId,groupId);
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
                // Cast with a wildcard because the data type depends on the outcome; each branch
                // below casts it to the type it expects.
                CommonNetResult<?> channelInfoNetResult = (CommonNetResult<?>) data;
                if (!data.isSuccess()) {
                    //error
                    mListener.failed((String) channelInfoNetResult.getData());
                } else {
                    //success
                    SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + channelInfoNetResult.getData());
                    mListener.succeed((GroupManagerInfoEntity) channelInfoNetResult.getData());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                // Reached for transport errors, non-"Y" codes and parse failures alike, since the
                // task returns null for all of them.
                mListener.failed(null);
            }
        }
    };

    /**
     * The listener is checked when the result is delivered, so it must be set by then for the
     * outcome to be seen.
     */
    public void setListener(OnXYQueryGroupInfoListener listener){
        this.mListener =  listener;
    }

    public interface OnXYQueryGroupInfoListener {
        public void succeed(GroupManagerInfoEntity groupInfo);
        public void failed(String msg);
    }
}
