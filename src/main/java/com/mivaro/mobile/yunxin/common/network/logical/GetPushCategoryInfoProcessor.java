/*
 * Fetches push category info for a session and category code through a GetPushCategoryInfoTask,
 * and reports the outcome to whichever receiver the chosen constructor set up: a Handler gets a
 * Message, and a listener gets onSuccess or onFailed. post builds and runs the task. The shared
 * onResultListener later sends the result through notifyResult and then notifyListener. Each
 * constructor fills only one of handler and listener, so the other stays null and its notify step
 * does nothing.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.PushCategoryInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.GetPushCategoryInfoTask;

/**
 * GetPushCategoryInfoProcessor
 */

public class GetPushCategoryInfoProcessor {

    private static final String TAG = "GetPushCategoryInfoProcessor";

    private Context context;
    private OnGetPushCategoryInfoListener listener;
    private Handler handler;

    /**
     * Success needs a non-null result whose isSuccess() is true, and its data is then read as a
     * PushCategoryInfoEntity from a CommonNetResult. The handler gets what 458777 on success or
     * 458784 on failure. The handler message always goes out before the listener call, so a
     * receiver holding both sees the message queued first.
     */
    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (result != null && result.isSuccess()) {
                CommonNetResult<PushCategoryInfoEntity> categoryResult = (CommonNetResult<PushCategoryInfoEntity>) result;
                PushCategoryInfoEntity categoryInfo = categoryResult.getData();
                SuningLog.i(TAG, "_fun#onResult:result success , push category info : " + categoryResult.getData());
                notifyResult(458777, categoryInfo);
                notifyListener(true, categoryInfo);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(458784, null);
                notifyListener(false, null);
            }
        }
    };

    public GetPushCategoryInfoProcessor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }


    public GetPushCategoryInfoProcessor(Context context, OnGetPushCategoryInfoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(String sessionId, String categoryCode, boolean isUpdate) {
        // isUpdate goes to the task constructor, while sessionId and categoryCode are set as
        // params. The result listener is attached before execute so that onResultListener receives
        // the outcome.
        GetPushCategoryInfoTask task = new GetPushCategoryInfoTask(context, isUpdate);
        task.setOnResultListener(onResultListener);
        task.setParams(sessionId, categoryCode);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.SessiongsFragment");
        task.execute();
    }

    private void notifyListener(boolean success, PushCategoryInfoEntity pushCategoryInfoEntity) {
        if (listener != null) {
            if (success) {
                listener.onSuccess(pushCategoryInfoEntity);
            } else {
                listener.onFailed();
            }
        }
    }

    private void notifyResult(int what, PushCategoryInfoEntity pushCategoryInfoEntity) {

        if (handler != null) {

            // A null entity goes out as an empty message with only what set. A success whose data
            // is null also does this: the handler gets 458777 with no obj, and the listener gets
            // onSuccess(null). Handler code must therefore not assume obj is present even for the
            // success code.
            if (pushCategoryInfoEntity != null) {
                Message message = new Message();
                message.what = what;
                message.obj = pushCategoryInfoEntity;
                handler.sendMessage(message);
            } else {
                handler.sendEmptyMessage(what);
            }
        }
    }

    public interface OnGetPushCategoryInfoListener {
        void onSuccess(PushCategoryInfoEntity entity);

        void onFailed();
    }
}
