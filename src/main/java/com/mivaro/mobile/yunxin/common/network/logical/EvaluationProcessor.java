/*
 * Submits one evaluation and sends the same EvaluationEntity back through the Handler on both
 * outcomes, so the receiver can update that item whichever code arrives.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.bean.EvaluationEntity;
import com.mivaro.mobile.yunxin.common.network.task.EvaluationTask;

/** Sends the user's evaluation of the service: 458771 with the evaluation when accepted, 458772 when not. */
public final class EvaluationProcessor {
    private final Context mContext;
    private final Handler mHandler;

    public EvaluationProcessor(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * evaluation is final because the anonymous listener captures it, and message.obj receives
     * that same reference.
     */
    public void post(final EvaluationEntity evaluation) {
        EvaluationTask task = new EvaluationTask(mContext);
        task.setParams(evaluation);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                if (mHandler != null) {
                    // A null or unsuccessful result selects the second code. No error detail from
                    // the result is passed on.
                    Message message = mHandler.obtainMessage(result != null && result.isSuccess() ? 458771 : 458772);
                    message.obj = evaluation;
                    mHandler.sendMessage(message);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }
}
