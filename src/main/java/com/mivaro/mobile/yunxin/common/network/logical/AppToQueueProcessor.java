/*
 * Puts an app chat into the service queue and hands the result to a Handler. post fills a new task
 * with the user, conversation, product, access source, city, chat and message ids, message type
 * and force-seat flag, tags it with the chat fragment page name, and runs it. The listener then
 * sends either the whole result object or an empty message.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.ProductsInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.network.http.result.CommonNetResult;
import com.mivaro.mobile.yunxin.common.network.task.AppToQueueTask;

/**
 * app 进入排队 逻辑类
 */
public final class AppToQueueProcessor {
    private static final String TAG = "AppToQueueProcessor";

    private Handler mHandler;
    private Context mContext;

    public AppToQueueProcessor(Context cxt, Handler handler) {
        this.mContext = cxt;
        this.mHandler = handler;
    }

    /**
     * Each call builds its own task, so calls can overlap. Their results come back to the same
     * listener and handler, and nothing in the message tells which call they belong to.
     */
    public void post(YXUserInfo chatUser, ConversationEntity conversationEntity, ProductsInfoEntity productsInfoEntity,
                     String accessSource, String cityCode, String chatId, String msgId, String msgType, String isForceSeat) {
        AppToQueueTask task = new AppToQueueTask(mContext);
        task.setParams(chatUser, conversationEntity, productsInfoEntity, accessSource, cityCode, chatId, msgId, msgType,isForceSeat);
        SuningLog.i(TAG, "post task = " + task);
        task.setOnResultListener(listener);
        task.setPageName("com.mivaro.mobile.yunxin.activity.fragment.ChatFragment");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                SuningLog.w(TAG, "_fun#onResult:result success , result = " + suningNetResult);
                // The whole CommonNetResult goes to the receiver, which reads the
                // ChannelInfoEntity from getData; the cast assumes the task produced that type.
                notifyResult(458759, (CommonNetResult<ChannelInfoEntity>) suningNetResult);
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                notifyResult(458760, null);
            }
        }
    };

    private void notifyResult(int type, CommonNetResult<ChannelInfoEntity> response) {
        if (mHandler != null) {
            // A null response, which only the failure branch passes, becomes an empty message. The
            // success branch always attaches the result as obj.
            if (response != null) {
                Message message = new Message();
                message.what = type;
                message.obj = response;
                mHandler.sendMessage(message);
            } else {
                mHandler.sendEmptyMessage(type);
            }
        }
    }

}
