/*
 * Handles server-pushed subscribe and unsubscribe notices for a subscription account (business
 * type "0023"). request builds a SubscriptionEntity from the body and looks up an existing local
 * record by code and category type. Event type 1 with no local record starts a background thread.
 * That thread fetches the account info and then its first messages through two chained processors,
 * stores the messages, the account and its conversation, and announces the subscription. Event
 * type 2 with a local record cancels that account's notifications, deletes its messages and its
 * record, and announces the removal. Any other event type, or a local record that does not fit the
 * event type, leads to nothing.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.NoticeMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.PushMsgEntity;
import com.mivaro.mobile.yunxin.common.bean.SubscriptionEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetSubscriptionInfoProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.QueryFirstSubscriptionMsgProcessor;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SubscriptionOpEvent;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.biz.NoticeUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 关注通知 0023
 */
public class SubscriptionBusiness extends AbstractBusiness {

    private static final String TAG = "SubscriptionBusiness";
    /**
     * In this class it is read only by the background runnable, to resolve the current user id for
     * the info query.
     */
    protected YXUserService userService;

    public SubscriptionBusiness(Context context, YXUserService userService) {
        super(context);
        this.userService = userService;
    }

    @Override
    public String getBizType() {
        return "0023";
    }

    /**
     * 用户订阅、取消订阅 (消息推送)
     */
    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        // A null packet, header or body is logged and ignored.
        if (packet == null) {
            SuningLog.w(TAG, "_fun#request:packet is empty");
            return;
        }

        Header header = packet.getHead();
        Map<String, ?> body = packet.getBody();
        if (header == null || body == null) {
            SuningLog.w(TAG, "_fun#request:header or body is empty");
            return;
        }


        // The entity built from the packet is used only for the lookup, the deletion and logging;
        // the subscribe path works with the entity returned by the info query.
        SubscriptionEntity subscriptionEntity = new SubscriptionEntity();
        String categoryCode = (String) getValue(body, "categoryCode");
        subscriptionEntity.setSubscriptionCode(categoryCode);
        // Numeric fields arrive as Double and are narrowed with intValue. A missing value becomes
        // 0, and for eventType a 0 matches neither branch below.
        Double subscriptionType = (Double) getValue(body, "categoryFrom");
        subscriptionEntity.setSubscriptionType(null == subscriptionType ? 0 : subscriptionType.intValue());
        Double categoryType = (Double) getValue(body, "categoryType");
        subscriptionEntity.setCategoryType(null == categoryType ? 0 : categoryType.intValue());
        // The header date is carried along as the time of the welcome message, used when the
        // account has no first messages.
        long welcomeTime = DataUtils.getMessageTime(header.getDate());
        Double eventType = (Double) getValue(body, "eventType");
        subscriptionEntity.setEventType(null == eventType ? 0 : eventType.intValue());
        subscriptionEntity.setCurrentUserId((String) getValue(body, "userCode"));
        subscriptionEntity.setAppCode((String) getValue(body, "appCode"));
        SuningLog.i(TAG, "_fun#request:subscriptionEntity create entity = " + subscriptionEntity);
        // The local record decides the action: subscribing is skipped when one exists, and
        // unsubscribing is skipped when none does.
        SubscriptionEntity subscriptionEntityFromDB = DataBaseManager.querySubscriptionItem(this.context, subscriptionEntity.getSubscriptionCode(), subscriptionEntity.getCategoryType());

        if (1 == subscriptionEntity.getEventType()) {
            if (subscriptionEntityFromDB == null) {//该用户未订阅过该订阅号

                //查询订阅号信息，订阅号信息操作入库（订阅号欢迎语显示）
                SubscriptionOperateRunnable subscriptionOperateRunnable = new SubscriptionOperateRunnable(
                        this.context, subscriptionEntity.getSubscriptionCode(), subscriptionEntity.getCategoryType(), welcomeTime);
                // The network queries run on a new thread; the runnable returns at once if the
                // code is empty.
                new Thread(subscriptionOperateRunnable).start();
            }
        } else if (2 == subscriptionEntity.getEventType()) {
            // Unsubscribe order: system notifications for the account's unread entries are
            // cancelled first, then push messages and the record are deleted. The removal event
            // carries the stored record, not the one built from the packet.
            if (subscriptionEntityFromDB != null) {//该用户订阅过该订阅号
                List<NoticeMsgEntity> noticeMsgEntities = DataBaseManager.queryPushSubNoticeUnReadMsg(this.context, subscriptionEntity.getSubscriptionCode(), subscriptionEntity.getCategoryType());
                //取消该订阅号关联的notify
                if (noticeMsgEntities != null && noticeMsgEntities.size() > 0) {
                    for (int i = 0; i < noticeMsgEntities.size(); i++) {
                        // Each unread entry's last message id is the key its notification was
                        // posted under.
                        NoticeUtil.cancelNotice(this.context, noticeMsgEntities.get(i).getLastMsgId());
                    }
                }

                //1删除推送消息
                DataBaseManager.deletePushMessage(this.context, subscriptionEntity.getSubscriptionCode(), subscriptionEntity.getCategoryType());
                //2删除订阅号信息
                DataBaseManager.deleteSubscriptionInfo(this.context, subscriptionEntity);
                //3更新应用列表UI
                doSubscriptionOpNotify(2, subscriptionEntityFromDB);


            }
        }
    }

    /**
     * 通知更新订阅UI
     */
    private void doSubscriptionOpNotify(int opType, SubscriptionEntity subscriptionEntity) {
        // Any opType other than 1 is sent as 2. A random UUID serves as the event id because no
        // message id exists here.
        SubscriptionOpEvent subscriptionOpEvent = new SubscriptionOpEvent(MsgAction.ACTION_OUT_OP_SUBSCRIPTION, UUID.randomUUID().toString());
        if (opType == 1) {//开启
            subscriptionOpEvent.setOpType(1);
        } else {
            subscriptionOpEvent.setOpType(2);
        }
        subscriptionOpEvent.setSubscription(subscriptionEntity);
        EventNotifier.getInstance().notifyEvent(subscriptionOpEvent);
    }

    /**
     * 订阅号信息入库
     */
    private void subscriptionInfoOperate(SubscriptionEntity subscriptionEntity, long welcomeTime) {
        // Fallback when no first messages are available. It stores the account's welcome text as
        // one read message with template "100", timed at welcomeTime or, when that is 0, at
        // DataUtils.getStepMessageTime. It then saves the account and announces the subscription.
        SuningLog.i(TAG, "_fun#subscriptionInfoOperate:subscriptionEntity=" + subscriptionEntity);
        PushMsgEntity subscriptionMsgEntity = new PushMsgEntity();
        subscriptionMsgEntity.setSubscriptionType(subscriptionEntity.getSubscriptionType());
        subscriptionMsgEntity.setChannelId(subscriptionEntity.getSubscriptionCode());
        subscriptionMsgEntity.setCategoryType(subscriptionEntity.getCategoryType());
        subscriptionMsgEntity.setMsgContent(subscriptionEntity.getWelcomes());
        subscriptionMsgEntity.setMsgTime(welcomeTime == 0 ? DataUtils.getStepMessageTime() : welcomeTime);
        subscriptionMsgEntity.setMsgTemplet("100");
        subscriptionMsgEntity.setReadState(1);

        DataBaseManager.insertPushMsg(this.context, subscriptionMsgEntity, false);

        DataBaseManager.insertSubscriptionInfo(this.context, subscriptionEntity);

        // A conversation entry is added only when the entity has a parent.
        if (subscriptionEntity.getParent() != null) {
            DataBaseManager.addConversation(this.context, subscriptionEntity.getParent(), false);
        }

        //更新应用列表UI
        doSubscriptionOpNotify(1, subscriptionEntity);
    }

    /**
     * 查询订阅号信息和首条消息
     */
    public class SubscriptionOperateRunnable implements Runnable {
        /**
         * Second stage. With messages, each is inserted, the account record is inserted only if
         * still absent, the parent conversation is added and a subscription event is sent. With no
         * messages, the welcome fallback runs. The absence check is repeated because the check in
         * request ran before the network calls.
         */
        private QueryFirstSubscriptionMsgProcessor.OnQueryFirstSubscriptionMsgListener queryListener = new QueryFirstSubscriptionMsgProcessor.OnQueryFirstSubscriptionMsgListener() {
            @Override
            public void onSuccess(SubscriptionEntity subscriptionEntity, List<PushMsgEntity> subscriptionMsgEntityList) {
                SuningLog.i(TAG, "_class#OnQueryFirstSubscriptionMsgListener:get subscription msgs success = " + subscriptionEntity);
                if (subscriptionEntity == null) {
                    return;
                }
                if (subscriptionMsgEntityList == null || subscriptionMsgEntityList.isEmpty()) {
                    subscriptionInfoOperate(subscriptionEntity, welcomeTime);
                } else {
                    int size = subscriptionMsgEntityList.size();
                    for (int i = 0; i < size; ++i) {
                        DataBaseManager.insertPushMsg(context, subscriptionMsgEntityList.get(i), false);
                    }

                    SubscriptionEntity existSubscription = DataBaseManager.querySubscriptionItem(context, subscriptionEntity.getSubscriptionCode(), subscriptionEntity.getCategoryType());
                    SuningLog.i(TAG, "existSubscription=" + existSubscription);
                    if (existSubscription == null) {
                        DataBaseManager.insertSubscriptionInfo(context, subscriptionEntity);
                    }

                    DataBaseManager.addConversation(context, subscriptionEntity.getParent(), false);
                    doSubscriptionOpNotify(1, subscriptionEntity);
                }
            }

            @Override
            public void onFailed(SubscriptionEntity subscriptionEntity) {
                SuningLog.w(TAG, "_class#OnQueryFirstSubscriptionMsgListener:get subscriptionMsgEntityList failed");
                // On failure, the entity handed back by the processor is used for the welcome
                // fallback.
                subscriptionInfoOperate(subscriptionEntity, welcomeTime);
            }


        };
        /**
         * First stage: non-null account info starts the first-message query with the runnable's
         * own code and category type. A failure only logs, so nothing is stored and no event is
         * sent.
         */
        private GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener listener = new GetSubscriptionInfoProcessor.OnGetSubscriptionInfoListener() {
            @Override
            public void onSuccess(final SubscriptionEntity subscriptionEntity) {
                SuningLog.i(TAG, "_class#GetPushCategoryInfoRunnable:get subscription info success = " + subscriptionEntity);
                if (subscriptionEntity == null) {
                    return;
                }
                QueryFirstSubscriptionMsgProcessor processor = new QueryFirstSubscriptionMsgProcessor(context, queryListener, subscriptionEntity);
                processor.post(subscriptionCode, categoryType);
            }

            @Override
            public void onFailed() {
                SuningLog.w(TAG, "_class#GetPushCategoryInfoRunnable:get subscription info failed");
            }
        };
        /**
         * These are read by run and by both listeners; welcomeTime reaches subscriptionInfoOperate
         * only through the query listener.
         */
        private String subscriptionCode;
        private int categoryType;
        private long welcomeTime;
        private Context context;

        public SubscriptionOperateRunnable(Context context, String subscriptionCode, int categoryType, long welcomeTime) {
            this.context = context;
            this.subscriptionCode = subscriptionCode;
            this.categoryType = categoryType;
            this.welcomeTime = welcomeTime;
        }

        @Override
        public void run() {
            if (TextUtils.isEmpty(subscriptionCode)) {
                return;
            }
            // The user id is resolved on the background thread through the config and the user
            // service, just before the info query.
            String userId = YunxinChatConfig.getInstance(context).getUserId(context, userService);
            GetSubscriptionInfoProcessor getSubscriptionInfoProcessor = new GetSubscriptionInfoProcessor(context, listener);
            getSubscriptionInfoProcessor.post(userId, subscriptionCode, categoryType);
        }
    }
}
