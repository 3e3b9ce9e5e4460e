/*
 * Handles incoming queue-position packets for a customer-service chat. Each request reads the rank
 * and prompt text from the packet body. If the chat already has stored customer info, the whole
 * packet is dropped. Otherwise the last accepted queue entry is kept in preferences, one per
 * customer and channel. A UI event is posted only when that entry is written, which happens for
 * the first entry or when the rank falls. Separately, ranks above 100 inside the working window
 * are reported to the statistics logger. Response packets are ignored.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;
import com.mivaro.service.ebuy.config.SuningUrl;

import java.util.Map;

public class QueuingMessageBusiness extends AbstractBusiness {

    private static final String TAG = "QueuingMessageBusiness";

    public QueuingMessageBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0021";
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        if (packet == null) {
            SuningLog.w(TAG, "_fun#request: packet is null!");
            return;
        }

        Header header = packet.getHead();
        Map<String, ?> body = packet.getBody();

        if (header == null || body == null) {
            SuningLog.w(TAG, "_fun#request:header or body is null!");
            return;
        }

        // Every body value is cast straight to String, so each field must arrive as a string or be
        // absent; any other type would throw ClassCastException here.
        String custNo = (String) body.get("custNo");
        String channelId = (String) body.get("channelId");
        String rank = (String) body.get("rank");
        String chatId = (String) body.get("chatId");
        String rankMsg = (String) body.get("rankMsg");
        String isTransfer = (String) body.get("isTransfer");
        String transferRankMsg = (String) body.get("transferRankMsg");
        String isValidCloseChat = (String) body.get("isTransferValidCloseChat");
        SuningLog.i(TAG, "_fun#request: custNo = " + custNo + " channelId = " + channelId + " rank = " + rank + " chatId = " + chatId + " rankMsg = " + rankMsg + " isTransfer = " + isTransfer + " transferRankMsg=" + transferRankMsg);

        // When a chat with customer info is found, the method returns before anything is saved,
        // logged to statistics or posted as an event.
        if (!TextUtils.isEmpty(chatId)) {
            CustomerInfoEntity customerInfoEntity = DataBaseManager.queryCustomerInfoByChatId(context, chatId);
            SuningLog.i(TAG, "_fun#request: exist customer info = " + customerInfoEntity);

            // 该会话已有客服信息,不再显示排队消息
            if (customerInfoEntity != null) {
                return;
            }
        }
        // The header date is converted into the time that gets stored next to the rank in the
        // preference entry.
        long time = DataUtils.getMessageTime(header.getDate());
        boolean neednoticeNewRank = false;
        // Transfer packets use transferRankMsg and all others use rankMsg. Whichever one is used
        // gets a default sentence with the rank inserted when it is empty.
        if ("1".equals(isTransfer)) {
            if (TextUtils.isEmpty(transferRankMsg)) {
                transferRankMsg = "您前面还有" + rank + "个客户等待服务，您可先描述需咨询的问题或使用页面中的自助服务...";
            }
            neednoticeNewRank = compareAndsaveNewRankMsg(custNo, channelId, rank, time, transferRankMsg);
        } else {
            if (TextUtils.isEmpty(rankMsg)) {
                rankMsg = "您前面还有" + rank + "个客户等待服务，您可先描述需咨询的问题或使用页面中的自助服务...";
            }
            neednoticeNewRank = compareAndsaveNewRankMsg(custNo, channelId, rank, time, rankMsg);
        }
        // Reports only when the rank parses above 100 and the current time falls in the window
        // given by 9, 30, 20, 0, which the logged text names as 9:30-20:00. The URL chosen below
        // by environment is only passed to the statistics logger as a field.
        if (StringUtils.parseIntValue(rank) > 100 && DataUtils.isCurrentInTimeScope(9, 30, 20, 0)) {
            String queueUrl = "http://talk8.chat.example/queue-web/chat/appToQueue.do";
            if ("pre".equals(SuningUrl.ENVIRONMENT)) {
                queueUrl = "http://talk8pre.chat.example/queue-web/chat/appToQueue.do";
            } else if ("prexg".equals(SuningUrl.ENVIRONMENT)) {
                queueUrl = "http://talk8pre.chat.example/queue-web/chat/appToQueue.do";
            } else if ("sit".equals(SuningUrl.ENVIRONMENT)) {
                queueUrl = "http://talk8sit.chat.example/queue-web/chat/appToQueue.do";
            }
            String responsecode = LogStatisticsUtils.getLogCode("apptop100", "2202");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信会话页面", queueUrl, responsecode, "工作期间（9:30-20:00）排队超过100_" + channelId + "_" + rank, getClass());
        }
        // The event carries the header id and the channel. The robot transfer dialog flag is true
        // only when isTransferValidCloseChat is "1".
        if (neednoticeNewRank) {
            MessageEvent messageEvent = new MessageEvent(MsgAction.ACTION_IN_QUEUING_MSG, header.getId());
            messageEvent.setChannelId(channelId);
            messageEvent.setNeedShowRobotTransferDialog("1".equals(isValidCloseChat));
            EventNotifier.getInstance().notifyEvent(messageEvent);
        }
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {

    }

    /**
     * Returns true, after saving, when the new entry should replace the stored one. Entries are
     * stored as "rank,time,text" under a key built from custNo, channelId and "queue". Example:
     * stored "5,..." with new rank "3" is saved and returns true; new rank "5", "7" or "0" returns
     * false and keeps the old entry.
     */
    private boolean compareAndsaveNewRankMsg(String custNo, String channelId, String rank, long time, String rankMsg) {
        String key = YunxinPreferenceUtil.getMsgKey(custNo, channelId, "queue");
        String oldRankMsg = YunxinPreferenceUtil.getQueueMsg(context, key);
        StringBuffer newRankMsgBuffer = new StringBuffer(rank);
        newRankMsgBuffer.append(",").append(String.valueOf(time)).append(",").append(rankMsg);
        String newRankMsg = newRankMsgBuffer.toString();
        if (TextUtils.isEmpty(oldRankMsg)) { // 第一条排队消息
            YunxinPreferenceUtil.saveQueueMsg(context, key, newRankMsg);
            return true;
        } else {
            // Only the first field, the rank, is read back, so commas inside the stored text do
            // not matter. A stored value with fewer than two fields falls through to false without
            // being replaced.
            String[] rankMsgArgs = oldRankMsg.split(",");
            if (rankMsgArgs != null && rankMsgArgs.length >= 2) {
                // An unparseable stored rank becomes 0, and no positive new rank is below 0, so
                // such a stored entry is not replaced.
                int oldRank = parseInt(rankMsgArgs[0]);
                int newRank = parseInt(rank);
                if (newRank > 0 && newRank < oldRank) {
                    YunxinPreferenceUtil.saveQueueMsg(context, key, newRankMsg);
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns 0 instead of throwing for null or non-numeric input. The rank check treats 0 as no
     * valid rank.
     */
    private int parseInt(String arg) {
        try {
            int result = Integer.parseInt(arg);
            return result;
        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#parseInt:" + e);
            return 0;
        }
    }
}
