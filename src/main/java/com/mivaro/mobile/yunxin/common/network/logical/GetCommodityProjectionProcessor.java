/*
 * Sends a commodity shadow entity and a city code to the server and hands the returned
 * GoodsShadowResultEntity to the listener given at construction. The result listener handles three
 * cases. A null result is logged and dropped. An unsuccessful result calls onFailed, and a
 * successful one calls onSuccess, each with whatever data the result carries, which may be null.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.network.task.GetCommodityProjectionTask;

public class GetCommodityProjectionProcessor {
    private final static String TAG = "GetCommodityProjectionProcessor";

    /**
     * May be null, in which case results are discarded after the request completes.
     */
    private OnGetCommodityProjectionListener listener;

    private Context context;

    public GetCommodityProjectionProcessor(Context context, OnGetCommodityProjectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void post(GoodsShadowResultEntity shadowBean, String cityCode) {
        GetCommodityProjectionTask task = new GetCommodityProjectionTask(context);
        task.setParams(shadowBean, cityCode);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(onResultListener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener onResultListener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> task, SuningNetResult result) {
            if (null == result) {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                return;
            } else if (!result.isSuccess()) {
                // On failure the data is still cast and passed on, so onFailed must handle a null
                // or partly filled entity. A payload of another type would throw
                // ClassCastException here.
                GoodsShadowResultEntity bean = (GoodsShadowResultEntity) result.getData();
                notifyListener(false, bean);
            } else {
                GoodsShadowResultEntity bean = (GoodsShadowResultEntity) result.getData();
                notifyListener(true, bean);
            }
        }
    };

    public interface OnGetCommodityProjectionListener {
        void onSuccess(GoodsShadowResultEntity bean);

        void onFailed(GoodsShadowResultEntity bean);
    }

    /**
     * Chooses onSuccess or onFailed from the flag; with no listener nothing happens.
     */
    private void notifyListener(boolean isSuccess, GoodsShadowResultEntity bean) {
        if (null != listener) {
            if (isSuccess)
                listener.onSuccess(bean);
            else
                listener.onFailed(bean);
        }
    }
}
