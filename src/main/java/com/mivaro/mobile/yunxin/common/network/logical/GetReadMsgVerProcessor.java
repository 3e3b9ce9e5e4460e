/*
 * Requests the read-message version for a chat, given by from, to, tappCode, channel id, chat id
 * and chat type, through a GetReadMsgVerTask. The outcome goes to the listener passed at
 * construction. post configures and starts the task, and onResultListener later unpacks the Long
 * data and picks the callback.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.GetReadMsgVerTask;

/**
 * 获取已读消息版本
 */

public class GetReadMsgVerProcessor {

    private static final String TAG = "GetReadMsgVerProcessor";

    private Context context;
    private OnGetReadMsgVerListener listener;

    /**
     * Success needs three checks in turn: a non-null result, isSuccess() true, and non-null data.
     * Anything else ends in onFailed. The data check must come before the call because the Long is
     * unboxed into onSuccess(long), and a null would throw there. A null listener skips every
     * callback.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result != null && result.isSuccess()) {
                CommonNetResult<Long> rResult = (CommonNetResult<Long>) result;
                SuningLog.i(TAG, "_fun#onResult:result success , result =  " + rResult);
                if (null != rResult && null != rResult.getData()) {
                    Long content = rResult.getData();
                    if (listener != null) {
                        listener.onSuccess(content);
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                if (listener != null) {
                    listener.onFailed();
                }
            }
        }
    };

    public GetReadMsgVerProcessor(Context context, OnGetReadMsgVerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(String from, String to, String tappCode,
                     String channelId, String chatId, String chatType) {
        GetReadMsgVerTask task = new GetReadMsgVerTask(context);
        task.setParams(from, to, tappCode, channelId, chatId, chatType);
        task.setOnResultListener(onResultListener);
        SuningLog.i(TAG, "_fun#get task = " + task);
        // The page name is always this fixed fragment class name, whatever screen calls post.
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    /**
     * onFailed covers a null response, one whose isSuccess() is false, and one without data; none
     * carries a reason.
     */
    public interface OnGetReadMsgVerListener {
        void onSuccess(long content);

        void onFailed();
    }

}
