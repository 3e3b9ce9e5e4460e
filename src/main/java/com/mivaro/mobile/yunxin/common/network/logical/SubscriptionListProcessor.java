/*
 * Requests one page of subscription accounts for a user code and hands the decoded bean, or null,
 * to the listener.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionListJsonBean;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.SubscriptionListTask;

/** Loads a page of the subscription accounts the user can follow. */
public final class SubscriptionListProcessor {
    private final Context mContext;
    private final SubscriptionListListener mListener;

    public interface SubscriptionListListener {
        void onResult(SubscriptionListJsonBean jsonBean);
    }

    public SubscriptionListProcessor(Context context, SubscriptionListListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * pageNo and pageSize are sent as given, with no range check here.
     */
    public void post(String userCode, int pageNo, int pageSize) {
        SubscriptionListTask task = new SubscriptionListTask(mContext);
        task.setParams(userCode, pageNo, pageSize);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult result) {
                if (mListener != null) {
                    // Two checks reduce the reply: the result must be a successful
                    // CommonNetResult, and then its data must be a SubscriptionListJsonBean.
                    // Failing either gives null; for example, a successful reply whose data is a
                    // plain string yields null.
                    Object data = result instanceof CommonNetResult && result.isSuccess() ? ((CommonNetResult<?>) result).getData() : null;
                    mListener.onResult(data instanceof SubscriptionListJsonBean ? (SubscriptionListJsonBean) data : null);
                }
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscriptionListActivity");
        task.execute();
    }
}
