/*
 * Cancels a subscription on the server and then removes its local records. post records the
 * subscription and runs a task with it and the device id. On success a background thread cancels
 * the notices of unread messages, deletes the stored push messages and the subscription itself,
 * and then signals the Handler. Failures skip this local cleanup.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.NoticeMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.task.CancelSubscriptionTask;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;

import java.util.List;

/**
 * 取消订阅 逻辑类
 */
public class CancelSubscriptionProcessor {
    private static final String TAG = "CancelSubscriptionProcessor";
    private Context context;
    private Handler handler;
    /**
     * Holds the subscription of the post whose result is arriving. It is read when a result arrives.
     */
    private SubscriptionEntity cancelSubscription;

    public CancelSubscriptionProcessor(Context ctx, Handler handler) {
        this.context = ctx;
        this.handler = handler;
    }

    /**
     * Each call starts a separate task, but all of them share the one field and the one listener
     * below, so the field is reset when each result arrives.
     */
    public void post(final SubscriptionEntity subscription, String devId) {
        cancelSubscription = subscription;
        CancelSubscriptionTask task = new CancelSubscriptionTask(context);
        task.setParams(subscription, devId);
        SuningLog.i(TAG, "_fun#post:task = " + task);
        task.setOnResultListener(new SuningNetTask.OnResultListener() {
            @Override
            public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
                // Restores the subscription captured for this call before delegating. If a second
                // post ran before this result came back, the field would otherwise point to the
                // later subscription and the wrong rows would be deleted.
                cancelSubscription = subscription;
                listener.onResult(suningNetTask, suningNetResult);
            }
        });
        task.setPageName("com.mivaro.mobile.yunxin.activity.SubscribeInfoActivity");
        task.execute();
    }

    private SuningNetTask.OnResultListener listener = new SuningNetTask.OnResultListener() {

        @Override
        public <T> void onResult(SuningNetTask<T> suningNetTask, SuningNetResult suningNetResult) {
            if (suningNetResult != null && suningNetResult.isSuccess()) {
                // The database and notification work runs on a new thread rather than the callback
                // thread. The runnable receives the subscription at this moment, so later posts
                // cannot change it.
                new Thread(new CancelSubscriptionRunnable(context, cancelSubscription, handler)).start();
            } else {
                SuningLog.w(TAG, "_fun#onResult:result is empty");
                // On failure the message carries a null obj. The runnable sends the same failure
                // code when it has no subscription or context.
                notifyResult(524388, null);
            }
        }
    };

    private void notifyResult(int type, String info) {
        if (handler != null) {
            Message message = new Message();
            message.what = type;
            message.obj = info;
            handler.sendMessage(message);
        }
    }


    private class CancelSubscriptionRunnable implements Runnable {
        private Context context;
        private Handler handler;
        private SubscriptionEntity delSubscription;

        public CancelSubscriptionRunnable(Context ctx, SubscriptionEntity subscriptionInfo, Handler handler) {
            this.context = ctx;
            this.delSubscription = subscriptionInfo;
            this.handler = handler;
        }

        @Override
        public void run() {

            if (delSubscription == null || context == null) {
                if (handler != null) handler.sendEmptyMessage(524388);
                return;
            }
            // Each unread entry found for the subscription code and category type has the notice
            // with its last message id cancelled; a null or empty list skips this step.
            List<NoticeMsgEntity> noticeMsgEntityList = DataBaseManager.queryPushSubNoticeUnReadMsg(context, delSubscription.getSubscriptionCode(), delSubscription.getCategoryType());
            if (noticeMsgEntityList != null && noticeMsgEntityList.size() > 0) {
                for (int i = 0; i < noticeMsgEntityList.size(); i++) {
                    NoticeUtil.cancelNotice(context, noticeMsgEntityList.get(i).getLastMsgId());
                }
            }
            DataBaseManager.deletePushMessage(context, delSubscription.getSubscriptionCode(), delSubscription.getCategoryType());
            DataBaseManager.deleteSubscriptionInfo(context, delSubscription);
            // The success code is sent only after both deletes return; a null handler makes the
            // cleanup silent.
            if (handler != null)
                handler.sendEmptyMessage(524387);
        }
    }

}
