/*
 * Requests push messages for another device's token and delivers the returned PushMsgEntity list
 * either to a Handler or to a listener, depending on which constructor built the processor. post
 * creates and starts one task, and its result listener sends message 458825 with the list on
 * success or an empty 458832 on failure, then calls onSuccess or onFailed. An exception thrown
 * while creating or starting the task is recorded as a failure statistic, and then neither the
 * Handler nor the listener is called.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.GeneralPushMessageTask;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;

import java.util.List;

public class GeneralPushMessageProcessor {
    private final static String TAG = "GeneralPushMessageProcessor";
    /**请求结果消息处理*/
    private Handler handler;
    private Context context;
    /**
     * Leaves listener null, so only Handler messages are produced.
     */
    public GeneralPushMessageProcessor(Context context,
                                       Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    private OnGeneralPushMessageProcessorListener listener;

    /**
     * Leaves handler null, so only listener callbacks are produced.
     */
    public GeneralPushMessageProcessor(Context context,OnGeneralPushMessageProcessorListener listener){
        this.context = context;
        this.listener = listener;
    }

    public void post(String otherDeviceToken){
        // Any Throwable here is caught and only logged to statistics, so the caller hears nothing
        // about a request that never started.
        try {
            GeneralPushMessageTask task = new GeneralPushMessageTask(
                    context);
            task.setParams(otherDeviceToken);
            task.setOnResultListener(onResultListener);
            SuningLog.i(TAG, "_fun#post:task = " + task);
            task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
            task.execute();
        }catch (Throwable e){
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context,
                    "apppushall",
                    "",
                    LogStatisticsUtils.getLogCode("appyxlocaldb", "2100020"),
                    "异常:" + e
                    );
        }

    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (null != result && result.isSuccess()) {
                CommonNetResult<List<PushMsgEntity>> cmResult = (CommonNetResult<List<PushMsgEntity>>) result;
                SuningLog.i(TAG, "_fun#onResult:result success , generalPushMessage : " + cmResult.getData());
                List<PushMsgEntity> bean = cmResult.getData();
                // Success data may be null; then the Handler gets an empty 458825 and the listener
                // gets onSuccess(null). The Handler is notified before the listener.
                notifyResult(458825,bean);
                notifyListener(true,bean);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                // Failure and a null result are treated alike: empty 458832 and onFailed.
                notifyResult(458832,null);
                notifyListener(false,null);
            }
        }
    };

    private void notifyResult(int code, List<PushMsgEntity> pushMsgList) {
        if (handler != null) {
            if (pushMsgList != null) {
                // The message is built directly, and sendMessage sets the Handler as its target.
                Message msg = new Message();
                msg.what = code;
                msg.obj = pushMsgList;
                handler.sendMessage(msg);
            } else
                handler.sendEmptyMessage(code);
        }
    }

    public interface OnGeneralPushMessageProcessorListener{
        void onSuccess(List<PushMsgEntity> pushMsgList);
        void onFailed();
    }

    /**
     * With no listener set, the outcome reaches only the Handler, if any.
     */
    private void notifyListener(boolean result,List<PushMsgEntity> pushMsgList){
        if(listener != null){
            if(result){
                listener.onSuccess(pushMsgList);
            }else{
                listener.onFailed();
            }
        }
    }
}
