/*
 * Loads a group's member list and passes it to OnXYQueryAllGroupMemberListener. post skips an
 * empty groupId, then sends a fresh YXQueryAllGroupMemberTask with the connection's current
 * session id, the group id and the caller's version. The shared onResultListener reads mListener
 * when the answer arrives and unpacks the CommonNetResult payload.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmember.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.groupchat.bean.GroupManagerInfoEntity;

/**
 * 查询群成员列表
 */
public class YXQueryAllGroupMemberProcessor {

    private static final String TAG = "YXQueryAllGroupMemberProcessor";

    private OnXYQueryAllGroupMemberListener mListener;

    private Context context;
    public YXQueryAllGroupMemberProcessor(Context context){
        this.context = context;
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (null == mListener) {
                return;
            }
            if (suningNetResult != null) {
                // The payload type depends on the outcome: a String error text on failure and a
                // GroupManagerInfoEntity on success. Any other payload type makes the casts below
                // throw ClassCastException.
                CommonNetResult<?> data = (CommonNetResult<?>) suningNetResult;
                if (!suningNetResult.isSuccess()) {
                    mListener.failed((String) data.getData());
                } else {
                    SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + data.getData());
                    mListener.succeed((GroupManagerInfoEntity) data.getData());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                // A null result is reported as failed(null), so the listener must accept a null
                // error text.
                mListener.failed(null);
            }
        }
    };
    /**
     * @Description 查询群成员列表
     * @Param [groupId, version]
     **/
    public void post(String groupId,String version){
        // An empty groupId returns without a request or a callback. version is passed through
        // unchecked and may be null.
        if(TextUtils.isEmpty(groupId)){
            return;
        }
        YXQueryAllGroupMemberTask yxQueryGroupInfoTask = new YXQueryAllGroupMemberTask(context);
        yxQueryGroupInfoTask.setParams(ConnectionManager.getInstance().getSessionId(), groupId,version);
        yxQueryGroupInfoTask.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yxQueryGroupInfoTask);
        yxQueryGroupInfoTask.execute();
    }

    /**
     * The listener is read at response time, so replacing it while a request is in flight sends
     * the answer to the new listener.
     */
    public void setListener(OnXYQueryAllGroupMemberListener listener) {
        this.mListener = listener;
    }

    public interface OnXYQueryAllGroupMemberListener {
        /**
         * @Description 成功返回的参数
         * @Param [groupDetailInfo]
         **/
        void succeed(GroupManagerInfoEntity groupDetailInfo);

        /**
         * @Description 失败返回的参数
         * @Param [errorDesc]
         **/
        void failed(String errorDesc);

    }
}
