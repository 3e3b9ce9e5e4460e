/*
 * Asks the server to move an app chat into the offline queue and reports only whether it worked.
 * post copies the user, conversation, product, site and city into a fresh task. The shared
 * listener maps the outcome to one of two Handler codes without passing any data.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.network.task.AppToOffQueueTask;

/**
 * app 转离线
 */
public class AppToOffQueueProcessor {
    private static final String TAG = "AppToOffQueueProcessor";

    private Handler handler;
    private Context context;

    public AppToOffQueueProcessor(Context cxt, Handler handler) {
        this.context = cxt;
        this.handler = handler;
    }

    public void post(YXUserInfo chatUser, ConversationEntity mConversationEntity, ProductsInfoEntity productInfo, String siteId, String cityCode) {
        AppToOffQueueTask task = new AppToOffQueueTask(context);
        task.setParams(chatUser, mConversationEntity, productInfo, siteId, cityCode);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(listener);
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            // A null result counts as failure. On success the payload is only logged, not
            // forwarded.
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + suningNetResult.getData());
                notifyResult(458773);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(458774);
            }
        }
    };

    /**
     * Sends nothing when the processor was built with a null handler, so a caller without a
     * handler gets no feedback at all.
     */
    private void notifyResult(int type) {
        if (handler != null) {
            handler.sendEmptyMessage(type);
        }
    }

}
