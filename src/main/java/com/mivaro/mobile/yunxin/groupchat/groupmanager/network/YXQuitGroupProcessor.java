/*
 * Sends a request to quit a group for a given session and group, and passes the outcome to a
 * registered listener. post builds a YXQuitGroupTask, gives it the ids and the shared
 * onResultListener, then executes it. onResult casts the result to CommonNetResult<String> and
 * calls succeed or failed. setListener has to be called before the result arrives, because a
 * result that comes in with no listener set is dropped.
 */
package com.mivaro.mobile.yunxin.groupchat.groupmanager.network;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;

public class YXQuitGroupProcessor {
    private static final String TAG = "YXQuitGroupProcessor";

    private Context context;

    public YXQuitGroupProcessor(Context context) {
        this.context = context;
    }

    public void post(String sessionId, String groupId) {
        // Both ids must be non-empty. Otherwise no request is sent and the listener is never
        // called.
        if (!TextUtils.isEmpty(sessionId)&&!TextUtils.isEmpty(groupId)){
            YXQuitGroupTask yxQueryGroupInfoTask = new YXQuitGroupTask(context);
            yxQueryGroupInfoTask.setParams(sessionId, groupId);
            yxQueryGroupInfoTask.setOnResultListener(onResultListener);
            SuningLog.i(TAG, "_fun#post:yxQueryGroupInfoTask = " + yxQueryGroupInfoTask);
            yxQueryGroupInfoTask.execute();
        }
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            // With no listener set, the whole result is ignored, including the null case.
            if (mListener != null) {


            if (result != null) {
                if (result.isSuccess()) {
                    CommonNetResult<String> succeedResult = (CommonNetResult<String>) result;
                    SuningLog.i(TAG, "_fun#onResult:result success , channelInfo " + succeedResult.isSuccess());
                    // This passes the same result's success flag, which is already true in this
                    // branch.
                    mListener.succeed(succeedResult.isSuccess());
                } else {
                    CommonNetResult<String> failedResult = (CommonNetResult<String>) result;
                    // On failure, getData holds the returnMsg text that YXQuitGroupTask read from
                    // the reply, and that text may be empty.
                    mListener.failed(failedResult.getData());
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                // A null result is reported as failed(null), so listeners must accept a null
                // message.
                mListener.failed(null);
            }
            }
        }
    };
    private OnYXQuitGroupListener mListener;

    public void setListener(OnYXQuitGroupListener listener) {
        mListener = listener;
    }

    public interface OnYXQuitGroupListener {
        void failed(String content);

        void succeed(boolean quited);
    }

}
