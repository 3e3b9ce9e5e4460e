/*
 * Wraps a credential-based session request. post fills a fresh task with the four values and
 * executes it, and one shared listener field turns every reply into a Handler message. Success
 * needs a non-null, successful CommonNetResult. Anything else is logged as a warning and forwarded
 * with the raw result as obj.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.CustomerIdentityTask;

/**
 * Asks the customer-identity service for an IM session (user id, name, third-party token, signed with the secret key).
 * The handler gets 458753 with the SessionInfoEntity, or 458754 with the error result (or none).
 */
public final class CustomerIdentityProcessor {
    private static final String TAG = "CustomerIdentityProcessor";

    private final Context mContext;
    private final Handler mHandler;

    public CustomerIdentityProcessor(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public void post(String userId, String userName, String thirdToken, String secretKey) {
        CustomerIdentityTask task = new CustomerIdentityTask(mContext);
        task.setParams(userId, userName, thirdToken, secretKey);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.service.ChatService");
        task.execute();
    }

    /**
     * The listener is a field, so every task created by this instance reports through the same
     * object. It holds no per-request state, so replies from overlapping posts arrive in whatever
     * order the tasks finish and cannot be told apart by request.
     */
    private final SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {
        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            // The message is built before the handler null check, so it is created even when it
            // will not be sent.
            Message message = new Message();
            if (suningNetResult != null && suningNetResult.isSuccess()
                    && suningNetResult instanceof CommonNetResult) {
                message.what = 458753;
                message.obj = ((CommonNetResult<?>) suningNetResult).getData();
            } else {
                SuningLog.w(TAG, "_fun#onResult:failed " + suningNetResult);
                message.what = 458754;
                message.obj = suningNetResult;
            }
            if (mHandler != null) {
                mHandler.sendMessage(message);
            }
        }
    };
}
