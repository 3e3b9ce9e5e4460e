/*
 * Handles socket messages of biz type "0026" through the hooks of BaseMessageBusiness.
 * buildMsgFromBody parses the body's msgCentent JSON for a title, isUselessMsg drops every type
 * but "305", and handleMsg stores and announces the rest. When no local conversation exists for
 * the channel, messages wait in a per-channel queue in queryingChannelsAndCustomersCaches while a
 * QueryChannelInfo task fetches the channel. Its saveChannelInfo then drains the queue, creates
 * the conversation and removes the cache entry. Check-and-put and removal on the shared map both
 * synchronize on it, and each queue is a ConcurrentLinkedQueue, so offers and polls may overlap.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.QueryChannelInfoByIdProcessor;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public class OrderConfirmBusiness extends BaseMessageBusiness {
    private static final String TAG = "OrderConfirmBusiness";

    public OrderConfirmBusiness(Context context, YXUserService yxUserService) {
        super(context, yxUserService);
    }

    @Override
    public String getBizType() {
        return "0026";
    }

    @Override
    protected void prepareBuilding(Map<String, ?> body) {
    }

    @Override
    protected MsgEntity buildMsgFromBody(Header header, Map<String, ?> body) {
        try {
            MsgEntity msgInfo = commonBuild(header, body);
            // msgCentent must be a JSON object string; a null or malformed value throws, a failure
            // statistic with the body is logged and null is returned. The raw string becomes the
            // content and its title becomes content1.
            String content = (String) body.get("msgCentent");
            String title = new JSONObject(content).optString("title");
            msgInfo.setMsgContent(content);
            msgInfo.setMsgContent1(title);
            return msgInfo;
        } catch (Exception e) {
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket","2100023"), "消息报文有误 body = "+body.toString());
            SuningLog.e(TAG, "_fun#buildMsgFromBody: " + e);
        }
        return null;
    }

    @Override
    protected boolean isUselessMsg(MsgEntity msgInfo) {
        // Any type but "305", null included, is treated as useless.
        return !"305".equals(msgInfo.getMsgType()); // 非305不处理
    }

    @Override
    protected void handleMsg(MsgEntity msgEntity) {
        // A message that localExistMsg already knows is ignored completely, with no save and no
        // notification.
        if (localExistMsg(msgEntity)) {
            return;
        }
        // 判断会话是否已存在，存在保存到消息列表之后的处理工作
        ConversationEntity conversation = DataBaseManager.queryConversationByChannelId(context, msgEntity.getChannelId());
        if (conversation != null) {
            msgEntity.setMsgHeaderUrl(conversation.getContactUrl());
            saveMessage(msgEntity);
            launchPopMessage(conversation, msgEntity);

            doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msgEntity.getMsgId(), msgEntity);
            if (1 == msgEntity.getMsgDirect()) { // 如果是服务端消息，则通知更新会话列表
                // The unread-count refresh is scheduled through sendHandleMessage with a 1000 ms
                // delay.
                sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L, msgEntity.getChannelId());
            }
        } else { // 本地没有该会话
            // 查询渠道信息期间收到的消息先缓存，查询返回后统一处理
            ConversationEntity msgConversationInfo = getConversationFromMsg(msgEntity);
            // The key combines the channel id with the "orderConfirm" tag; saveChannelInfo must
            // rebuild the same key to find this queue.
            String cacheKey = getQueryInfoCacheKey(msgConversationInfo.getChannelId(), "orderConfirm");

            // Check-and-put runs under the map's lock, so only the first message for a channel
            // starts a query and later ones join its queue.
            synchronized (queryingChannelsAndCustomersCaches) {
                if (queryingChannelsAndCustomersCaches.containsKey(cacheKey)) {
                    ConcurrentLinkedQueue<MsgEntity> msgEntityList = queryingChannelsAndCustomersCaches.get(cacheKey);
                    if (msgEntityList == null) {
                        msgEntityList = new ConcurrentLinkedQueue<>();
                    }
                    msgEntityList.offer(msgEntity);
                } else {
                    ConcurrentLinkedQueue<MsgEntity> msgEntityList = new ConcurrentLinkedQueue<>();
                    msgEntityList.offer(msgEntity);
                    queryingChannelsAndCustomersCaches.put(cacheKey, msgEntityList);
                    // The query is started while the lock is held, right after its queue is in the
                    // map, so saveChannelInfo always has an entry to find.
                    TaskManager.execute(new QueryChannelInfo(msgConversationInfo));
                }
            }
        }
    }

    /**
     * Looks up channel info for one conversation, built from the first queued message, and then
     * completes that conversation and its queued messages through saveChannelInfo.
     */
    public class QueryChannelInfo implements Runnable {

        private ConversationEntity msgConversationInfo;

        QueryChannelInfo(ConversationEntity msgConversationInfo) {
            this.msgConversationInfo = msgConversationInfo;
        }

        @Override
        public void run() {
            // Without a channel id nothing is queried and saveChannelInfo is not called.
            if (msgConversationInfo == null || TextUtils.isEmpty(msgConversationInfo.getChannelId())) {
                SuningLog.w(TAG, "_class#QueryChannelInfo:invalid params");
                return;
            }
            QueryChannelInfoByIdProcessor processor = new QueryChannelInfoByIdProcessor(context);
            processor.setmChannelId(msgConversationInfo.getChannelId());
            processor.post(new QueryChannelInfoByIdProcessor.OnQueryChannelInfoListener() {
                @Override
                public void onSuccess(ChannelInfoEntity channelInfo) {
                    saveChannelInfo(channelInfo);
                }

                @Override
                public void onFailed() {
                    SuningLog.w(TAG, "_class#QueryChannelInfo: query failed");
                    // A failed lookup still drains the queue and saves a conversation made only
                    // from message data.
                    saveChannelInfo(null);
                }
            });
        }

        void saveChannelInfo(ChannelInfoEntity channelInfo) {
            // The key is built before setChannelId may replace the id with the server's value, so
            // it matches the key used in handleMsg.
            String cacheKey = getQueryInfoCacheKey(msgConversationInfo.getChannelId(), "orderConfirm");

            if (channelInfo != null) {
                msgConversationInfo.setChannelId(channelInfo.getChannelId());
                msgConversationInfo.setChannelState(channelInfo.getDirect());
                msgConversationInfo.setContactName(channelInfo.getChannelName());
                msgConversationInfo.setContactUrl(channelInfo.getChannelLogo());
                msgConversationInfo.setCompanyID(channelInfo.getCompanyId());
                msgConversationInfo.setContactType(ConversationUtils.getConversationContactType(channelInfo.getCompanyType()));
                msgConversationInfo.setShopCode(channelInfo.getSupplierCode());
                msgConversationInfo.setChannelType(channelInfo.getChannelType());
                msgConversationInfo.setChannelChildType(channelInfo.getChannelChildType());
                msgConversationInfo.setIntelligenceAssociate(channelInfo.getIntelligenceAssociate());
                msgConversationInfo.setChannelTitleAnim(channelInfo.getChannelTitleAnim());
                msgConversationInfo.setBusinessNavSwitch(channelInfo.getBusinessNavSwitch());
            }
            ConcurrentLinkedQueue<MsgEntity> msgInfoList = queryingChannelsAndCustomersCaches.get(cacheKey);
            boolean isReceiveMsg = false;
            MsgEntity resultMsg = null;
            if (msgInfoList != null && !msgInfoList.isEmpty()) {
                MsgEntity msgInfo;
                // Messages are polled until the queue is empty; resultMsg ends as the last one,
                // and isReceiveMsg is true if any has direct 1. With queue [A direct 0, B direct
                // 1], resultMsg is B and isReceiveMsg is true. A message already stored under its
                // msgId is not saved again but is still announced.
                while ((msgInfo = msgInfoList.poll()) != null) {
                    resultMsg = msgInfo;
                    if (1 == msgInfo.getMsgDirect()) { // 如果是服务端消息，则通知更新会话列表
                        isReceiveMsg = true;
                    }
                    msgInfo.setMsgHeaderUrl(msgConversationInfo.getContactUrl());
                    boolean isExist = DataBaseManager.existMessageByMsgId(context, msgInfo.getMsgId());
                    SuningLog.i(TAG, "_class#QueryChannelInfo:query channel info isExist = " + isExist);
                    if (!isExist) {
                        saveMessage(msgInfo);
                        launchPopMessage(msgConversationInfo, msgInfo);
                    }
                    doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msgInfo.getMsgId(), msgInfo);
                }
            }
            if (resultMsg != null) {
                // Chat and contact fields come from the last drained message, and its contactNo
                // serves as both contact id and contact number.
                msgConversationInfo.setChartType(resultMsg.getChatType());
                msgConversationInfo.setChatId(resultMsg.getChatId());
                msgConversationInfo.setContactId(resultMsg.getContactNo());
                msgConversationInfo.setContactNo(resultMsg.getContactNo());
            }
            DataBaseManager.addConversation(context, msgConversationInfo, false);
            YunxinPreferenceUtil.saveLastupdate(context, msgConversationInfo.getChannelId());

            if (isReceiveMsg) {
                sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000L, msgConversationInfo.getChannelId());
            }
            // Removal uses the same lock as handleMsg's check, so a later message either finds the
            // queue still listed and joins it or finds no entry and sees the conversation added
            // above.
            synchronized (queryingChannelsAndCustomersCaches) {
                removeQueryingChannelByCustomerId(cacheKey);
            }
            // Messages queued after the drain above are handled now that the conversation exists.
            if (msgInfoList != null) {
                MsgEntity lateMsg;
                // handleMsg runs its localExistMsg check again for each late message.
                while ((lateMsg = msgInfoList.poll()) != null) {
                    handleMsg(lateMsg);
                }
            }
        }
    }
}
