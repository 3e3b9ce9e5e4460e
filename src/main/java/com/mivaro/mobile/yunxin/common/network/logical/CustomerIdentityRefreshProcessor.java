/*
 * Refreshes a session through a callback instead of a Handler. post sends the user id and refresh
 * token, and the result listener reports either the parsed session or an error code to the single
 * listener given at construction.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.bean.SessionInfoEntity;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetErrorResult;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.CustomerIdentityRefreshTask;

/** Trades the refresh token for a new IM session. */
public final class CustomerIdentityRefreshProcessor {

    public interface OnCustomerIdentityRefreshListener {
        void onSuccess(SessionInfoEntity sessionInfoEntity);

        /**
         * errorCode is the error type of a CommonNetErrorResult, or -1 for any other failure,
         * including a null result.
         */
        void onFailed(int errorCode);
    }

    private final Context mContext;
    private final OnCustomerIdentityRefreshListener mListener;

    public CustomerIdentityRefreshProcessor(Context context, OnCustomerIdentityRefreshListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    public void post(String userId, String refreshToken) {
        CustomerIdentityRefreshTask task = new CustomerIdentityRefreshTask(mContext);
        task.setParams(userId, refreshToken);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                // Without a listener, the reply is discarded before any cast is tried.
                if (mListener == null) {
                    return;
                }
                if (result != null && result.isSuccess() && result instanceof CommonNetResult) {
                    // getData is cast directly to SessionInfoEntity, so a null data value reaches
                    // onSuccess as null.
                    mListener.onSuccess((SessionInfoEntity) ((CommonNetResult<?>) result).getData());
                } else {
                    mListener.onFailed(result instanceof CommonNetErrorResult
                            ? ((CommonNetErrorResult) result).getErrorType() : -1);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.service.ChatService");
        task.execute();
    }
}
