/*
 * Converts incoming message bodies of biz type "0002" into MsgEntity objects, then stores them and
 * notifies listeners, by overriding the BaseMessageBusiness hooks prepareBuilding,
 * buildMsgFromBody, isUselessMsg and handleMsg. handleMsg sends chat type "3" to point-mode
 * handling and everything else to normal handling. When the needed contact, or the channel and
 * customer rows, are not stored yet, messages are parked in the shared
 * queryingChannelsAndCustomersCaches map under a key. The first message for a key starts one
 * background query; that query's callback drains the queue, writes the fetched rows, then removes
 * the key and replays any late arrivals through handleMsg. Transfer messages ("104") are handed to
 * TransferMsgRunnable, which updates the target channel and customer and writes tip messages.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ChannelInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.ContactEntity;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.CustomerInfoEntity;
import com.mivaro.mobile.yunxin.common.bean.GoodsShadowResultEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.bean.robot.RobotMsgTemplate;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.MsgHasReadHelper;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.network.logical.ChannelAndCustomerInfoQueryProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetInfoByParProcessor;
import com.mivaro.mobile.yunxin.common.network.logical.GetStoreContactInfoProcessor;
import com.mivaro.mobile.yunxin.common.service.helper.MsgCancelHelper;
import com.mivaro.mobile.yunxin.common.service.helper.TemplateMsgHelper;
import com.mivaro.mobile.yunxin.common.service.im.event.EvaluationEvent;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.runnable.GetGoodsShadowMsgRunnable;
import com.mivaro.mobile.yunxin.common.service.runnable.TaskManager;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.YunxinPreferenceUtil;
import com.mivaro.mobile.yunxin.common.utils.biz.ContactUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.ConversationUtils;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.common.utils.common.AESOperator;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinSwitch;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新消息
 */
public class NewMessageBusiness extends BaseMessageBusiness {

    private static final String TAG = "NewMessageBusiness";

    public NewMessageBusiness(Context context, YXUserService service) {
        super(context, service);
    }

    @Override
    public String getBizType() {
        return "0002";
    }

    /**
     * Reads isEndMsg, msgVersion, chatType and chatID from the body. A non-empty msgVersion is
     * written to the user info table. When isEndMsg is exactly "1", a confirmation is sent with
     * the received version, chat type and chat id, and this does not depend on msgVersion being
     * non-empty.
     */
    @Override
    protected void prepareBuilding(Map<String, ?> body) {
        String isEndMsg = (String) getValue(body, "isEndMsg");
        String msgVersion = (String) getValue(body, "msgVersion");
        String chatType = (String) getValue(body, "chatType");
        String chatID = (String) getValue(body, "chatID");
        SuningLog.i(TAG, "_fun#response: isEndMsg = " + isEndMsg + ",msgVersion = " + msgVersion + ",chatType = " + chatType + ",chatID = " + chatID);
        if (!TextUtils.isEmpty(msgVersion)) {
            DataBaseManager.updateUserInfoMsgVersion(context, msgVersion);
        }
        if ("1".equals(isEndMsg)) {
            sendConfirmMsgVersion(msgVersion, chatType, chatID, "1");
        }
    }

    /**
     * Returns null for message types outside the list below unless their showType asks for
     * display. For kept types, commonBuild creates the entity, and the type then decides which
     * content field receives msgCentent. Any exception during building, such as a
     * ClassCastException from a non-string field, is logged to statistics together with the body
     * and also gives null.
     */
    @Override
    protected MsgEntity buildMsgFromBody(Header head, Map<String, ?> body) {
        try {
            String msgType = (String) body.get("msgType");
            String showType = (String) body.get("showType");
            // A null msgType fails every equals check, so it counts as unrecognized. Example:
            // msgType "999" with showType {"capp":1} continues and is built, while the same type
            // with an empty showType returns null at the next return.
            if (!"100".equals(msgType) && !"101".equals(msgType) && !"102".equals(msgType)
                    && !"104".equals(msgType) && !"204".equals(msgType) && !"112".equals(msgType)
                    && !"105".equals(msgType) && !"110".equals(msgType) && !"113".equals(msgType)
                    && !"200".equals(msgType) && !"121".equals(msgType) && !"122".equals(msgType)
                    && !"128".equals(msgType) && !"131".equals(msgType) && !"103".equals(msgType)
                    && !"150".equals(msgType) && !"151".equals(msgType)
                    && !"140".equals(msgType) && !"142".equals(msgType) && !"143".equals(msgType)
                    && !"301".equals(msgType) && !"2304".equals(msgType)
                    && !"300".equals(msgType)) {//不识别的消息暂时过滤
                SuningLog.i(TAG, "_fun#buildMsgFromBody: invalid msgType = " + msgType);
                //如果控制要显示此消息,则继续执行
                if (!showNotRecognizeMsg(showType)) {
                    return null;
                }
            }
            // isShowTip is 1 whenever showType has capp 1, even for recognized types. It is not
            // tied to the whitelist result.
            MsgEntity msgEntity = commonBuild(head, body);
            msgEntity.setIsShowTip(showNotRecognizeMsg(showType) ? 1 : 0);
            // When showTips is missing or empty, the fixed upgrade notice is used as the tip text.
            msgEntity.setShowTip(TextUtils.isEmpty((String) body.get("showTips"))? "[由于当前版本过低无法查看此消息，请升级至新版后查看]" :(String) body.get("showTips"));
            String msgContent = (String) body.get("msgCentent");
            // Types 101, 121 and 122 put the raw content into msgContent1. Type 102 ignores the
            // body content and uses a fixed evaluation prompt. Types 300 and 2304 store the
            // decoded robot text in msgContent1. Every other type puts the raw content into
            // msgContent. handleMsg later drops a message only when both fields are empty.
            if ("101".equals(msgType) || "121".equals(msgType) || "122".equals(msgType)) {
                msgEntity.setMsgContent1(msgContent);
            } else if ("102".equals(msgType)) {
                msgEntity.setMsgContent("亲,请对我们的客服服务进行评价");
            } else if ("300".equals(msgType) || "2304".equals(msgType)) {
                msgEntity.setMsgContent1(MessageUtils.decodeRobotSentTextJson(msgContent));
            } else {
                msgEntity.setMsgContent(msgContent);
            }
            // Type 142 has already gone through the final else above, so it keeps the raw content
            // in msgContent and also gets template-derived content in msgContent1.
            if ("142".equals(msgType)) {
                msgEntity.setMsgContent1(TemplateMsgHelper.createMsgContent1(msgContent));
            }

            if ("100".equals(msgType) && !TextUtils.isEmpty(msgContent) && msgContent.startsWith("www")) {
                msgEntity.setMsgContent(new StringBuffer("http://").append(msgContent).toString());
            }
            // This runs after the content is set because isXiaoBingMsg inspects the built entity.
            // The empty chat id matches the empty chat id given to the in-memory customer from
            // getXiaoBingCustomerInfo.
            if (MessageUtils.isXiaoBingMsg(msgEntity)) {
                msgEntity.setChatId("");
            }
            return msgEntity;
        } catch (Exception e) {
            // A malformed body is only counted and logged here, and the method returns null the
            // same way it does for filtered types.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "2100023"), "消息报文有误 body = " + body.toString());
            SuningLog.e(TAG, "_fun#buildMsgFromBody: " + e);
            //消息报文有误,不处理
            return null;
        }
    }

    /**
     * 收到不能识别的消息，是否显示
     * capp: 1=显示
     *
     * @param showStr 显示控制json
     * @return 是否显示
     */
    private boolean showNotRecognizeMsg(String showStr) {
        try {
            // Gives true only when showStr parses as a JSON object that has a "capp" key whose
            // optInt value is 1. An empty string, a missing key, any other value or a parse error
            // gives false, and every Throwable is swallowed.
            if (TextUtils.isEmpty(showStr)) {
                return false;
            }
            JSONObject json = new JSONObject(showStr);
            if (!json.has("capp")) {
                return false;
            }
            // optInt also converts a numeric string, so both {"capp":1} and {"capp":"1"} count as
            // 1.
            return json.optInt("capp") == 1;
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Marks three switch-gated cases as useless: type 140 while the new-robot switch is closed,
     * any rich-text message while the rich-text switch is off, and types 142 or 143 while the
     * template switch is closed. For example, a 142 message gives true only while the template
     * switch is closed, and all other messages give false.
     */
    @Override
    protected boolean isUselessMsg(MsgEntity msgEntity) {
        //如果不支持新机器人功能，不处理新机器人单
        if ("140".equals(msgEntity.getMsgType()) && YxSwitchManager.getInstance().isNewRobotSwitchClosed(context)) {
            return true;
        }
        //如果不支持富文本功能，不处理富文本消息
        if (!YxSwitchManager.getInstance().getNeedYXRichTextSwitch(context) && msgEntity.isRichTextMsg()) {
            return true;
        }
        //如果不支持模板消息开关
        return TemplateMsgHelper.isTemplateSwitchClosed(context) && ("142".equals(msgEntity.getMsgType()) || "143".equals(msgEntity.getMsgType()));
    }

    /**
     * The checks run in a fixed order. Types 113 and 112 are handled before the invalid and
     * empty-content checks, so they take effect even when they carry no content. Type 103 is
     * handled before the empty-content check and is never stored. Only messages that pass every
     * check reach point-mode or normal handling.
     */
    @Override
    protected void handleMsg(MsgEntity msgEntity) {

        // Type 113 only advances the stored message version. Type 112 only deletes the stored
        // start-transfer message of its channel. Neither one is stored or notified.
        if ("113".equals(msgEntity.getMsgType())) {
            SuningLog.w(TAG, "_fun#response: just update msg version = " + msgEntity.getMsgVersion());
            DataBaseManager.updateUserInfoMsgVersion(context, String.valueOf(msgEntity.getMsgVersion()));
            return;
        }
        if ("112".equals(msgEntity.getMsgType())) {
            DataBaseManager.deleteStartTransferMessage(context, msgEntity.getChannelId());
            return;
        }
        // Empty types, type 107, and type 102 messages that are already read stop here.
        if (isInvalidMsg(msgEntity.getMsgType(), msgEntity.getReadState())) {
            SuningLog.w(TAG, "_fun#response: invalid msgType = " + msgEntity.getMsgType());
            return;
        }
        //103消息只通知，不入库
        if ("103".equals(msgEntity.getMsgType())) {
            // A 103 message is passed to listeners only when its readState is not 1 and its
            // msgDirect is not 0. In both cases nothing is written to the database.
            if (msgEntity.getReadState() != 1 && msgEntity.getMsgDirect() != 0) {
                SuningLog.w(TAG, "_fun#response: invalid new 103 msg");
                doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msgEntity.getMsgId(), msgEntity);
            }
            return;
        }
        // Example: a 101 message with an empty msgCentent leaves both fields empty and is dropped
        // before it is stored.
        if (TextUtils.isEmpty(msgEntity.getMsgContent()) && TextUtils.isEmpty(msgEntity.getMsgContent1())) {
            SuningLog.w(TAG, "_fun#response: invalid msg");
            return;
        }
        //点线模式下，对消息进行单独处理
        if ("3".equals(msgEntity.getChatType())) {
            doNewPointMsgBusiness(msgEntity);
        } else {
            doNewMsgBusiness(msgEntity);
        }

    }

    /**
     * Example: a type "102" message with readState 0 is valid, while the same message with
     * readState 1 is invalid. Type "107" is always invalid, whatever its read state.
     */
    private boolean isInvalidMsg(String msgType, int readState) {
        if (TextUtils.isEmpty(msgType) //
                || "107".equals(msgType) //无效单
                || ("102".equals(msgType) && 1 == readState)) {//已读的评价单
            SuningLog.w(TAG, "_fun#isInvalidMsg: invalid msgType = " + msgType);
            return true;
        }
        return false;
    }

    /**
     * 点线模式下新消息处理
     *
     * @param msgEntity 消息体
     */
    private void doNewPointMsgBusiness(MsgEntity msgEntity) {
        // The point-mode path keys everything on the contact number. It skips messages whose id is
        // already stored. If the contact row is missing, it queues the message and starts a
        // lookup. Otherwise it stores the message, creates or updates the point conversation,
        // notifies listeners and posts an unread-count update.
        SuningLog.i(TAG, "_fun#doNewPointMsgBusiness:msgEntity = " + msgEntity);
        if (msgEntity == null || TextUtils.isEmpty(msgEntity.getFrom())) {
            SuningLog.w(TAG, "_fun#doNewPointMsgBusiness:invalid msg!");
            return;
        }
        //判断消息是否已经在本地存在
        boolean localExist = DataBaseManager.existPointMsgByMsgId(context, msgEntity.getMsgId());
        SuningLog.i(TAG, "_fun#doNewPointMsgBusiness:local msg exist = " + localExist);
        // Deduplication happens before the contact lookup, so a replayed message that is already
        // stored never gets queued again.
        if (localExist) {
            return;
        }
        //判断信息中的contactid是否在本地存在
        String contactId = msgEntity.getContactNo();
        SuningLog.i(TAG, "_fun#response:doNewPointMsgBusiness local contactId = " + contactId);
        ContactEntity localContactEntity = DataBaseManager.queryContactById(context, contactId);
        SuningLog.i(TAG, "_fun#response:doNewPointMsgBusiness local contact = " + localContactEntity);
        // A missing contact row means the message cannot be shown yet. It is parked until
        // doGetContactInfo drains the queue for this contact id.
        if (localContactEntity == null) {
            SuningLog.i(TAG, "_fun#doNewPointMsgBusiness:local contact info not exist");
            //去调用接口获取contactid对应的联系人信息,并将收到的消息先缓存到内存中
            synchronized (queryingChannelsAndCustomersCaches) {
                // The containsKey check and the put below run inside the same lock. As a result,
                // only one lookup is started per contact id, and later messages join the queue
                // that the running lookup will drain.
                if (queryingChannelsAndCustomersCaches.containsKey(contactId)) {
                    ConcurrentLinkedQueue<MsgEntity> msgEntities = queryingChannelsAndCustomersCaches.get(contactId);
                    if (msgEntities == null) {
                        msgEntities = new ConcurrentLinkedQueue<MsgEntity>();
                    }
                    msgEntities.offer(msgEntity);
                    return;
                }
                // The first message for a contact creates the queue and registers the key. Only
                // this path goes on to start a lookup thread.
                ConcurrentLinkedQueue<MsgEntity> msgEntities = new ConcurrentLinkedQueue<MsgEntity>();
                msgEntities.offer(msgEntity);
                //对查询信息进行缓存（先缓存本条消息，以后再来的消息都直接缓存）
                queryingChannelsAndCustomersCaches.put(contactId, msgEntities);
            }

            // The appCode "SNMD" selects the store-contact lookup, and any other value uses the
            // general lookup. Both run on a newly created thread rather than on TaskManager.
            if ("SNMD".equals(msgEntity.getAppCode())) {
                new Thread(new QueryStoreContactInfoRunnable(contactId, msgEntity.getAppCode())).start();
            } else {
                new Thread(new QueryContactInfoRunnable(contactId, msgEntity.getAppCode())).start();//获取用户信息
            }
        } else {
            //保存消息
            SuningLog.i(TAG, "_fun#doNewPointMsgBusiness:local contact info exist");
            // A 143 message updates the stored template with updateTemplateInDB instead of
            // inserting a new message row.
            if (!"143".equals(msgEntity.getMsgType())) {
                DataBaseManager.insertPointMessage(context, msgEntity);
            } else {
                TemplateMsgHelper.updateTemplateInDB(context, msgEntity);
            }
            //获取localconverstation
            ConversationEntity localConversation = DataBaseManager.queryPointConversationByContactId(context, contactId);
            SuningLog.i(TAG, "_fun#response: local converstation = " + localConversation);
            // When no point conversation exists yet, one is created from the stored contact, and
            // this message becomes its last message. The unread count starts at 1 only for an
            // incoming unread message.
            if (localConversation == null) {
                localConversation = new ConversationEntity();
                localConversation.setContactNo(contactId);
                localConversation.setChartType("3");
                localConversation.setContactName(ContactUtils.getDisplayName(localContactEntity));
                localConversation.setContactId(contactId);
                localConversation.setAppcode(localContactEntity.getAppCode());
                localConversation.setContactUrl(localContactEntity.getPortraitUrl());
                localConversation.setLastMsgEntity(msgEntity);
                if (msgEntity.getMsgDirect() == 1 && msgEntity.getReadState() == 0) {
                    localConversation.setUnreadMsgCount(1);
                }
                DataBaseManager.insertPointConversation(context, localConversation);
            } else {
                // Example: an existing conversation with 4 unread receives an incoming unread
                // message and is saved with 5. An outgoing message keeps 4. A 143 message leaves
                // the stored conversation unchanged.
                int msgCount = localConversation.getUnreadMsgCount();
                if (msgEntity.getMsgDirect() == 1 && msgEntity.getReadState() == 0) {
                    msgCount = msgCount + 1;
                }
                SuningLog.i(TAG, "_fun#response: local update msgEntity = " + msgEntity);
                if (!"143".equals(msgEntity.getMsgType())) {
                    DataBaseManager.updatePointConversationLastMsgAndMsgCount(context, msgEntity, msgCount);
                }
            }
            // Every stored point message is passed to listeners, whatever its direction. The
            // unread-count update below is posted only for incoming unread messages.
            doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msgEntity.getMsgId(), msgEntity);
            SuningLog.i(TAG, "_fun#response: local update contact.getIsMute() = " + localContactEntity.getIsMute());
            if ((1 == msgEntity.getMsgDirect()) && (msgEntity.getReadState() == 0)) {
                sendHandleMessage(MSG_NOTIFY_POINT_UNREAD_COUNT, 1000, contactId);
            }
        }
    }

    /**
     * 普通模式下新消息处理
     *
     * @param msgEntity 消息体
     */
    private void doNewMsgBusiness(MsgEntity msgEntity) {
        // Handles the normal (non-point) path. Recall (150) and read-receipt (151) messages are
        // applied and return without storing. A 204 message is moved back onto its old channel and
        // then continues like any other message. After deduplication, the message goes down one of
        // two paths: the direct path when both the channel and customer rows exist, or the
        // cache-and-query path otherwise.
        if (msgEntity == null) {
            return;
        }
        //撤回消息
        if ("150".equals(msgEntity.getMsgType())) {
            // Only an outgoing (direct 0) recall with content is applied. The content's msgID
            // field names the message being recalled. If parsing fails or the field is empty,
            // nothing is recalled, and the recall message itself is never stored.
            if (msgEntity.getMsgDirect() == 0 && !TextUtils.isEmpty(msgEntity.getMsgContent())) {
                String cancelMsgId = "";
                try {
                    cancelMsgId = new JSONObject(msgEntity.getMsgContent()).optString("msgID");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(cancelMsgId)) {
                    MsgCancelHelper.syncCancelMsg(context, msgEntity.getMsgId(), cancelMsgId);
                }
            }
            return;
        }
        //已读消息
        if ("151".equals(msgEntity.getMsgType())) {
            // Read receipts split by direction: outgoing ones pass the channel id and raw content,
            // and incoming ones pass the whole entity.
            if (msgEntity.getMsgDirect() == 0) {
                MsgHasReadHelper.receiveSelfReadMsg(context, msgEntity.getChannelId(), msgEntity.getMsgContent());
            } else {
                MsgHasReadHelper.receiveOtherReadMsg(context, msgEntity);
            }
            return;
        }
        //204消息归入原渠道
        if ("204".equals(msgEntity.getMsgType())) {
            // A 204 message with old chat flag "3" is dropped. Otherwise its channel and chat ids
            // are replaced by the old ones. If a conversation exists for the old channel, its
            // contact number becomes the sender and contact, so all lookups below target the old
            // channel.
            if ("3".equals(msgEntity.getOldChatFlag())) {
                return;
            }
            String oldChannelId = msgEntity.getOldChannelId();
            String oldChatId = msgEntity.getOldChatId();
            msgEntity.setChannelId(oldChannelId);
            msgEntity.setChatId(oldChatId);
            ConversationEntity localConversation = DataBaseManager.queryConversationByChannelId(context, oldChannelId);
            if (localConversation != null) {
                msgEntity.setFrom(localConversation.getContactNo());
                msgEntity.setContactNo(localConversation.getContactNo());
            }
        }
        // Deduplication comes after the 204 rewrite, so the check uses the rewritten ids.
        if (localExistMsg(msgEntity)) {
            return;
        }
        ConversationEntity conversation = getConversationFromMsg(msgEntity);
        SuningLog.i(TAG, "_fun#doNewMsgBusiness:receive new message = " + msgEntity);
        SuningLog.i(TAG, "_fun#doNewMsgBusiness:receive new conversation = " + conversation);
        // The customer is the sender for incoming messages and the recipient otherwise. Example:
        // an incoming message from "c1" to "u1" gives "c1".
        String customerId = msgEntity.getMsgDirect() == 1 ? msgEntity.getFrom() : msgEntity.getTo();
        //评价消息：超过24小时或已评价则不处理
        if ("102".equals(msgEntity.getMsgType())) {
            // An evaluation message is dropped once DataUtils reports it as more than 24 hours
            // old. It is also dropped when an evaluation is already recorded for the channel and
            // contact, or when an evaluation message already exists for the chat id.
            if (DataUtils.isMsgTime24HoursLater(context, msgEntity.getMsgTime())) {
                return;
            }
            boolean hasEvaluation = DataBaseManager.queryHasEvaluation(context, msgEntity.getChannelId(), msgEntity.getContactNo())
                    || DataBaseManager.hasEvaluationMsgByChatId(context, msgEntity.getChatId());
            if (hasEvaluation) {
                SuningLog.w(TAG, "_fun#hasEvaluation:" + hasEvaluation);
                return;
            }
        }
        boolean isXiaoBingMsg = MessageUtils.isXiaoBingMsg(msgEntity);
        //转接消息
        if ("104".equals(msgEntity.getMsgType())) {
            // Read transfer messages are ignored. Unread ones copy the old channel's shop code
            // onto the conversation, are processed by TransferMsgRunnable on TaskManager, and are
            // not stored here.
            if (msgEntity.getReadState() == 1) {
                return;
            }
            ConversationEntity oldConversation = DataBaseManager.queryConversationByChannelId(context, msgEntity.getOldChannelId());
            if (oldConversation != null && !TextUtils.isEmpty(oldConversation.getShopCode())) {
                conversation.setShopCode(oldConversation.getShopCode());
            }
            TaskManager.execute(new TransferMsgRunnable(conversation, msgEntity));
            return;
        }
        // The stored queue notices for this user and channel are cleared for every message except
        // XiaoBing ones and types 140 and 141.
        if (!isXiaoBingMsg && !"140".equals(msgEntity.getMsgType()) && !"141".equals(msgEntity.getMsgType())) {
            clearQueuingMsg(getUserId(), conversation.getChannelId());
        }
        // The shop code and contact type come from the stored channel. They are needed because
        // updateConversationWithMsg below writes the conversation built from the message, which
        // lacks them.
        ConversationEntity existChannel = DataBaseManager.queryConversationByChannelId(context, conversation.getChannelId());
        if (existChannel != null) {
            conversation.setShopCode(existChannel.getShopCode());
            conversation.setContactType(existChannel.getContactType());
        }
        CustomerInfoEntity existCustomer;
        // XiaoBing messages always get an in-memory customer. For them, only a missing channel row
        // can send the message to the query path.
        if (!isXiaoBingMsg) {
            existCustomer = DataBaseManager.queryCustomerByUserId(context, conversation.getChannelId(), customerId);
        } else {
            existCustomer = getXiaoBingCustomerInfo(conversation.getChannelId());
        }
        SuningLog.i(TAG, "_fun#doNewMsgBusiness: existCustome = " + existCustomer);
        SuningLog.i(TAG, "_fun#doNewMsgBusiness: existChannel = " + existChannel);
        // The direct path is taken only when both rows are stored. If either is missing, the
        // message waits for QueryChannelAndCustomerInfo.
        if (existChannel != null && existCustomer != null) {
            SuningLog.i(TAG, "_fun#doNewMsgBusiness:recive new message and the channel and customer id is exist ");
            if (!isXiaoBingMsg && !"102".equals(msgEntity.getMsgType())) {
                // The chat counts as changed when the stored customer has no chat id or a
                // different one. For incoming messages, this resets the customer's chat, marks the
                // channel as evaluable again and deletes its old evaluation messages.
                boolean isCustomerChatChange = TextUtils.isEmpty(existCustomer.getChatId())
                        || !existCustomer.getChatId().equals(msgEntity.getChatId());
                // The comparison uses the channel's contact number, even though the log prints
                // getContactId.
                boolean isSameCustomer = !TextUtils.isEmpty(customerId) && customerId.equals(existChannel.getContactNo());
                SuningLog.i(TAG, "_fun#doNewMsgBusiness:customerId = " + customerId + ",existChannel.getContactId() = "
                        + existChannel.getContactId() + " isSameCustomer:" + isSameCustomer);
                //会话变更，重置评价状态
                if (isCustomerChatChange && msgEntity.getMsgDirect() == 1) {
                    DataBaseManager.updateCustomerChatId(context, conversation.getChannelId(), customerId, msgEntity.getChatId(), "1", 0);
                    doEvaluationNotify(MsgAction.ACTION_EVALUATION_STATUS_CHANGED, msgEntity.getChannelId(), true);
                    DataBaseManager.deleteEvaluationMsgByChannelId(context, existChannel.getChannelId());
                }
                // Incoming messages may first get a service tip of type 211 timestamped one less
                // than the message, for example 4999 for a message at 5000. The tip is always
                // written when the customer differs from the channel contact. For the same
                // customer, it is written only if the last stored tip names someone else or there
                // is none. Listeners receive the tip under the incoming message's id.
                if (msgEntity.getMsgDirect() == 1) {
                    if (!isSameCustomer) {
                        MsgEntity customerServerMsgEntity = buildCustomerServerMsg(existChannel.getChannelId(), existChannel.getContactName(), existCustomer.getNickName(), msgEntity.getFrom(), msgEntity.getTo(),
                                msgEntity.getCompanyId(), msgEntity.getChatId(), existCustomer.getCustomerCardImg(), msgEntity.getMsgTime() - 1, msgEntity.getReadState());
                        saveMessage(customerServerMsgEntity);
                        SuningLog.i(TAG, "_fun#doNewMsgBusiness:customerServerMsg = " + customerServerMsgEntity);
                        doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msgEntity.getMsgId(), customerServerMsgEntity);
                    } else {
                        // An empty lastMsgCustomerId means no earlier tip was found, so a new tip
                        // is written.
                        String lastMsgCustomerId = DataBaseManager.getLastCustomerServerMsgByChannelId(context, existChannel.getChannelId());
                        SuningLog.i(TAG, "_fun#doNewMsgBusiness:lastMsgCustomerId = " + lastMsgCustomerId);
                        if (TextUtils.isEmpty(lastMsgCustomerId) || !lastMsgCustomerId.equals(customerId)) {
                            MsgEntity customerServerMsgEntity = buildCustomerServerMsg(existChannel.getChannelId(), existChannel.getContactName(), existCustomer.getNickName(), msgEntity.getFrom(), msgEntity.getTo(),
                                    msgEntity.getCompanyId(), msgEntity.getChatId(), existCustomer.getCustomerCardImg(), msgEntity.getMsgTime() - 1, msgEntity.getReadState());
                            saveMessage(customerServerMsgEntity);
                            SuningLog.i(TAG, "_fun#doNewMsgBusiness:customerServerMsg = " + customerServerMsgEntity);
                            doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msgEntity.getMsgId(), customerServerMsgEntity);
                        }
                    }
                }
                // The conversation row is rewritten only in this branch. XiaoBing and 102 messages
                // leave it untouched.
                DataBaseManager.updateConversationWithMsg(context, conversation);
            }
            // Incoming messages show the customer's card image. Outgoing ones show the logged-in
            // user's head image, or an empty string when no user info is available.
            if (msgEntity.getMsgDirect() == 1) {
                msgEntity.setMsgHeaderUrl(existCustomer.getCustomerCardImg());
            } else {
                YXUserInfo userInfo = getUserInfo();
                msgEntity.setMsgHeaderUrl(userInfo == null ? "" : userInfo.headImageUrl);
            }
            //新机器人消息
            if (doNewRobotMessage(msgEntity)) {
                return;
            }
            //入库
            saveMessage(msgEntity);
            // 新消息弹窗
            if (YunXinSwitch.isSNYG()) {
                launchPopMessage(existChannel, msgEntity);
            }
            // The message is saved before listeners are notified, so a listener that reads the
            // database already finds it. A popup is shown first only when isSNYG() is true. A
            // new-robot message consumed by doNewRobotMessage never reaches this point.
            doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msgEntity.getMsgId(), msgEntity);
            if (1 == msgEntity.getMsgDirect()) {
                sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000, msgEntity.getChannelId());
            }
            // This runs for every message on the direct path, but only type 100 messages can start
            // a goods lookup.
            getCommodityProjectionMsg(msgEntity);
        } else {
            // On this path the key combines the channel id and the customer id. Point mode uses
            // the bare contact id as its key in the same map.
            SuningLog.i(TAG, "_fun#response:recive new message and the channel id is not exist  customerId = " + customerId);
            //渠道或客户信息不存在，先缓存消息再查询
            String customerKey = getQueryInfoCacheKey(conversation.getChannelId(), customerId);
            // This uses the same lock-and-queue rule as point mode: the first message registers
            // the key and starts one query, and later messages only join the queue.
            synchronized (queryingChannelsAndCustomersCaches) {
                if (queryingChannelsAndCustomersCaches.containsKey(customerKey)) {
                    ConcurrentLinkedQueue<MsgEntity> msgEntities = queryingChannelsAndCustomersCaches.get(customerKey);
                    if (msgEntities == null) {
                        msgEntities = new ConcurrentLinkedQueue<MsgEntity>();
                    }
                    msgEntities.offer(msgEntity);
                    return;
                }
                ConcurrentLinkedQueue<MsgEntity> msgEntities = new ConcurrentLinkedQueue<MsgEntity>();
                msgEntities.offer(msgEntity);
                queryingChannelsAndCustomersCaches.put(customerKey, msgEntities);
            }
            // existCustomer is passed along, whether it is null, stored or the in-memory XiaoBing
            // one, so the callback can fall back to it and compare chat ids.
            TaskManager.execute(new QueryChannelAndCustomerInfo(conversation, existCustomer, customerId));
        }
    }

    /**
     * 清除排队消息
     */
    private void clearQueuingMsg(String custNo, String channelId) {
        // Nothing is cleared when either the user number or the channel id is empty. Two different
        // preference keys, built with the "queue" and "chat_lineup" suffixes, are cleared
        // together.
        if (!TextUtils.isEmpty(custNo) && !TextUtils.isEmpty(channelId)) {
            String key = YunxinPreferenceUtil.getMsgKey(custNo, channelId, "queue");
            String keyLine = YunxinPreferenceUtil.getQueueMsgKey(custNo, channelId, "chat_lineup");
            YunxinPreferenceUtil.clearQueueMsg(context, key, keyLine);
        }
    }

    /**
     * 构造小冰客户信息
     */
    private CustomerInfoEntity getXiaoBingCustomerInfo(String channelId) {
        // The customer is built in memory only and is never stored here. Its isXiaoBing flag makes
        // QueryChannelAndCustomerInfo skip the customer update.
        CustomerInfoEntity xiaoBingCustomerInfo = new CustomerInfoEntity();
        xiaoBingCustomerInfo.setChatId("");
        xiaoBingCustomerInfo.setChannelId(channelId);
        xiaoBingCustomerInfo.setCanEvaluation("0");
        xiaoBingCustomerInfo.setNickName("Sunny");
        xiaoBingCustomerInfo.setXiaoBing(true);
        return xiaoBingCustomerInfo;
    }

    /**
     * 通知评价状态变更
     */
    private void doEvaluationNotify(MsgAction action, String channelId, boolean canEvaluation) {
        // Each event gets a fresh random UUID as its id and is published through the EventNotifier
        // singleton. Every call in this document passes true.
        EvaluationEvent evaluationEvent = new EvaluationEvent(action, UUID.randomUUID().toString());
        evaluationEvent.setChannelId(channelId);
        evaluationEvent.setCanEvaluation(canEvaluation);
        EventNotifier.getInstance().notifyEvent(evaluationEvent);
    }

    /**
     * 点线模式下查询成功回调
     *
     * @param contactId 用户id
     * @param info      用户信息
     * @param appCode   应用编码
     */
    public void doGetContactInfo(String contactId, ContactEntity info, String  appCode) {
        // Both lookup runnables call this on success and on failure, passing null info on failure,
        // so queued messages are stored either way. Only a non-null contact is added to the
        // contact table. The pending messages are then drained and the point conversation is
        // created or updated.
        SuningLog.i(TAG, "_fun#QueryContactInfoRunnable: onSuccess info = " + info);
        if (info != null) {
            //更新本地联系人表
            DataBaseManager.addContact(context, info);
        }
        //更新内存中消息
        ConcurrentLinkedQueue<MsgEntity> msgEntities = queryingChannelsAndCustomersCaches.get(contactId);
        MsgEntity lastMsgEntity = null;
        MsgEntity msgEntity;
        int addMsgCount = 0;
        //内存中存在消息,依次发送消息
        while (msgEntities != null && (msgEntity = msgEntities.poll()) != null) {
            // The queue is drained without holding the lock and without removing the key. Messages
            // that arrive meanwhile still queue up, and removeQueryingAndHandleLateMsg replays
            // them afterwards. Messages that are already stored are not written again but are
            // still passed to listeners.
            boolean localMsgExist = DataBaseManager.existPointMsgByMsgId(context, msgEntity.getMsgId());
            if (!localMsgExist) {
                //保存消息
                if (!"143".equals(msgEntity.getMsgType())) {
                    DataBaseManager.insertPointMessage(context, msgEntity);
                } else {
                    TemplateMsgHelper.updateTemplateInDB(context, msgEntity);
                }
            }
            //用于刷新消息页面
            doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msgEntity.getMsgId(), msgEntity);
            lastMsgEntity = msgEntity;
            // Example: a queue with two incoming unread messages and one outgoing message gives
            // addMsgCount 2. An existing conversation with 1 unread is then saved with 3.
            if (msgEntity.getReadState() == 0 && msgEntity.getMsgDirect() == 1) {
                addMsgCount++;
            }
        }
        // If the queue was empty, lastMsgEntity stays null and addMsgCount stays 0.
        ConversationEntity localConversation = DataBaseManager.queryPointConversationByContactId(context, contactId);
        SuningLog.i(TAG, "_fun#QueryContactInfoRunnable: localConversation = " + localConversation);
        SuningLog.i(TAG, "_fun#QueryContactInfoRunnable: addMsgCount = " + addMsgCount);
        if (localConversation == null) {
            localConversation = new ConversationEntity();
            localConversation.setContactNo(contactId);
            localConversation.setChartType("3");
            localConversation.setContactName(ContactUtils.getDisplayName(info));
            localConversation.setContactId(contactId);
            // When info is null or has no app code, the app code passed to the runnable is used,
            // and the portrait URL becomes an empty string.
            localConversation.setAppcode(info == null || TextUtils.isEmpty(info.getAppCode()) ? appCode : info.getAppCode());
            localConversation.setContactUrl(info == null ? "" : info.getPortraitUrl());
            localConversation.setLastMsgEntity(lastMsgEntity);
            localConversation.setUnreadMsgCount(addMsgCount);
            DataBaseManager.insertPointConversation(context, localConversation);
        } else {
            // An existing conversation is updated only when something was drained and the last
            // drained message is not a 143.
            int msgCount = localConversation.getUnreadMsgCount() + addMsgCount;
            if (lastMsgEntity != null) {
                if (!"143".equals(lastMsgEntity.getMsgType())) {
                    DataBaseManager.updatePointConversationLastMsgAndMsgCount(context, lastMsgEntity, msgCount);
                }
            }
        }
        // The unread-count update is posted on every call, even when nothing was drained.
        sendHandleMessage(MSG_NOTIFY_POINT_UNREAD_COUNT, 1000, contactId);
    }


    /**
     * Removing the key lets the next message start a new query. Messages queued after the drain
     * are handled now that the contact or channel is stored. An empty key is never removed, so its
     * queue is left as it is.
     */
    private void removeQueryingAndHandleLateMsg(String key) {
        ConcurrentLinkedQueue<MsgEntity> msgEntities;
        synchronized (queryingChannelsAndCustomersCaches) {
            msgEntities = queryingChannelsAndCustomersCaches.get(key);
            removeQueryingChannelByCustomerId(key);
        }
        MsgEntity msgEntity;
        // Replayed messages go through the full handleMsg checks again, including deduplication.
        // If the lookup stored the contact or channel, they take the direct path. If it did not,
        // the first of them can register the key again and start another query.
        while (!TextUtils.isEmpty(key) && msgEntities != null && (msgEntity = msgEntities.poll()) != null) {
            handleMsg(msgEntity);
        }
    }

    /**
     * 查询联系人信息异步线程（点线模式）
     */
    private class QueryContactInfoRunnable implements Runnable {

        private String contactId;
        private String appCode;

        public QueryContactInfoRunnable(String contactId, String appCode) {
            this.contactId = contactId;
            this.appCode = appCode;
        }

        @Override
        public void run() {
            // The listener is attached before posting, so the request's result reaches
            // doGetContactInfo for this runnable's contact id.
            GetInfoByParProcessor processor = new GetInfoByParProcessor(context, null);
            processor.setResultlistener(listener);
            // A contact id of exactly 10 characters is encrypted with the public key before it is
            // posted, and any other length is posted as is. Any exception from the encryption or
            // the post is swallowed, and no request follows from this call.
            if (contactId.length() == 10) {
                try {
                    processor.post(AESOperator.encryByPubKey(contactId, context), "2", ConnectionManager.getInstance().getSessionId());
                } catch (Exception e) {
                }
            } else {
                processor.post(contactId, "2", ConnectionManager.getInstance().getSessionId());
            }
        }

        /**
         * On both success and failure, the queue for the contact is drained first and the key is
         * removed afterwards. Removing the key before draining would let new messages start a
         * second lookup while the first queue is still being processed.
         */
        private GetInfoByParProcessor.OnGetInfoParListener listener = new GetInfoByParProcessor.OnGetInfoParListener() {
            @Override
            public void onSuccess(ContactEntity info) {
               SuningLog.i(TAG, "_fun#QueryContactInfoRunnable: onSuccess info = " + info);
                doGetContactInfo(contactId, info, appCode);
                removeQueryingAndHandleLateMsg(contactId);
            }

            @Override
            public void onFailed() {
                SuningLog.i(TAG, "_fun#QueryContactInfoRunnable: onFailed contactId = " + contactId);
               doGetContactInfo(contactId, null, appCode);
                removeQueryingAndHandleLateMsg(contactId);
            }
        };
    }

    /**
     * 查询门店联系人信息异步线程（点线模式）
     */
    private class QueryStoreContactInfoRunnable implements Runnable {

        private String contactId;
        private String appCode;


        public QueryStoreContactInfoRunnable(String contactId, String appCode) {
            this.contactId = contactId;
            this.appCode = appCode;
        }

        @Override
        public void run() {
            // Unlike the general lookup, the contact id is always posted unencrypted, together
            // with the session id only.
            GetStoreContactInfoProcessor processor = new GetStoreContactInfoProcessor(context, null);
            processor.setResultListener(listener);
            processor.post(contactId, ConnectionManager.getInstance().getSessionId());
        }

        /**
         * This follows the same drain-then-remove order as the general lookup, with null info on
         * failure.
         */
        private GetStoreContactInfoProcessor.OnGetStoreContactInfoParListener listener = new GetStoreContactInfoProcessor.OnGetStoreContactInfoParListener() {
            @Override
            public void onSuccess(ContactEntity info) {
                SuningLog.i(TAG, "_fun#QueryStoreContactInfoRunnable: onSuccess info = " + info);
                doGetContactInfo(contactId, info, appCode);
                removeQueryingAndHandleLateMsg(contactId);
            }

            @Override
            public void onFailed() {
                SuningLog.i(TAG, "_fun#QueryStoreContactInfoRunnable: onFailed contactId = " + contactId);
                doGetContactInfo(contactId, null, appCode);
                removeQueryingAndHandleLateMsg(contactId);
            }
        };
    }

    /**
     * 查询客户以及渠道信息异步线程
     */
    public class QueryChannelAndCustomerInfo implements Runnable {

        /**
         * 消息所在渠道的会话信息
         */
        private ConversationEntity msgConversationInfo;

        /**
         * The customer row found when the message was queued: the stored one, the in-memory
         * XiaoBing one, or null. It serves as the fallback customer and as the chat id to compare
         * against.
         */
        private CustomerInfoEntity existCustomerInfo;

        /**
         * 消息所在渠道的座席ID
         */
        private String userId;

        public QueryChannelAndCustomerInfo(ConversationEntity conversationEntity, CustomerInfoEntity customerInfoEntity, String customerId) {
            msgConversationInfo = conversationEntity;
            existCustomerInfo = customerInfoEntity;
            userId = customerId;
        }

        @Override
        public void run() {
            // Success and failure both end in doMsgWhenChannelInfoAndCustomerInfo, which receives
            // nulls on failure, so the queued messages are still written and the key is still
            // removed.
            ChannelAndCustomerInfoQueryProcessor.OnChannelAndCustomerInfoQueryListener listener = new ChannelAndCustomerInfoQueryProcessor.OnChannelAndCustomerInfoQueryListener() {

                @Override
                public void onSuccess(ChannelInfoEntity channelInfoEntity, CustomerInfoEntity customerInfoEntity) {
                    SuningLog.i(TAG, "_class#QueryChannelAndCustomerInfo:query channel info :" + channelInfoEntity);
                    SuningLog.i(TAG, "_class#QueryChannelAndCustomerInfo:query customer info :" + customerInfoEntity);
                    doMsgWhenChannelInfoAndCustomerInfo(channelInfoEntity, customerInfoEntity);
                }

                @Override
                public void onFailed(int code) {
                    SuningLog.e(TAG, "_class#QueryChannelInfo:query channel info failed errorCode = " + code);
                    doMsgWhenChannelInfoAndCustomerInfo(null, null);
                }
            };
            // If doQueryChannelAndCustomerInfo rejects its parameters, nothing is posted and
            // neither callback runs.
            doQueryChannelAndCustomerInfo(listener);
        }

        public void doMsgWhenChannelInfoAndCustomerInfo(ChannelInfoEntity channelInfoEntity, CustomerInfoEntity customerInfoEntity) {
            // The key must be computed before the channel info below replaces the channel id.
            // Otherwise it would no longer match the key under which the messages were queued.
            String customerKey = getQueryInfoCacheKey(msgConversationInfo.getChannelId(), userId);
            if (channelInfoEntity != null) {
                //处理会话信息
                msgConversationInfo.setChannelId(channelInfoEntity.getChannelId());
                msgConversationInfo.setChannelState(channelInfoEntity.getDirect());
                msgConversationInfo.setContactName(channelInfoEntity.getChannelName());
                msgConversationInfo.setContactUrl(channelInfoEntity.getChannelLogo());
                msgConversationInfo.setCompanyID(channelInfoEntity.getCompanyId());
                msgConversationInfo.setContactType(ConversationUtils.getConversationContactType(channelInfoEntity.getCompanyType()));
                msgConversationInfo.setShopCode(channelInfoEntity.getSupplierCode());
                msgConversationInfo.setChannelType(channelInfoEntity.getChannelType());
                msgConversationInfo.setChannelChildType(channelInfoEntity.getChannelChildType());
                msgConversationInfo.setIntelligenceAssociate(channelInfoEntity.getIntelligenceAssociate());
                msgConversationInfo.setChannelTitleAnim(channelInfoEntity.getChannelTitleAnim());
                msgConversationInfo.setBusinessNavSwitch(channelInfoEntity.getBusinessNavSwitch());
            }
            // A fetched card image is prefixed with the configured head image URL, so "a.png"
            // becomes the prefix followed by "a.png". When the fetched customer is null or has no
            // image, the customer found at queue time is used instead, and that one may also be
            // null.
            if (customerInfoEntity != null && !TextUtils.isEmpty(customerInfoEntity.getCustomerCardImg())) {
                customerInfoEntity.setCustomerCardImg(YunxinChatConfig.getInstance(context).getChatTimelyYunXinCustomerHeadImagPrefixUrl() + customerInfoEntity.getCustomerCardImg());
            } else {
                customerInfoEntity = this.existCustomerInfo;
            }
            //依次将消息发送出去
            ConcurrentLinkedQueue<MsgEntity> msgEntities = queryingChannelsAndCustomersCaches.get(customerKey);
            MsgEntity msgEntity;
            // needTop becomes true if any incoming non-XiaoBing message is drained. At most one
            // service tip is written per drain.
            boolean needTop = false;
            boolean hasSendCustomerServerTip = false;
            MsgEntity lastMsgEntity = null;
            if (msgEntities != null && !msgEntities.isEmpty()) {
                boolean localMsgExist;
                while ((msgEntity = msgEntities.poll()) != null) {
                    lastMsgEntity = msgEntity;
                    if (1 == msgEntity.getMsgDirect()) {
                        msgEntity.setMsgHeaderUrl(customerInfoEntity != null ? customerInfoEntity.getCustomerCardImg() : "");
                    } else {
                        YXUserInfo userInfo = getUserInfo();
                        msgEntity.setMsgHeaderUrl(userInfo != null ? userInfo.headImageUrl : "");
                    }

                    //收到客服消息时，添加一条客服服务提示（评价消息除外，且只添加一次）
                    if (!MessageUtils.isXiaoBingMsg(msgEntity) && 1 == msgEntity.getMsgDirect()) {
                        needTop = true;

                        // The tip is written for the first incoming non-XiaoBing, non-102 message,
                        // and only when a customer is known. It is timestamped 10 before that
                        // message, and it is written before the duplicate check below.
                        if (!hasSendCustomerServerTip && customerInfoEntity != null && !"102".equals(msgEntity.getMsgType())) {
                            hasSendCustomerServerTip = true;
                            MsgEntity customerServerMsgEntity = buildCustomerServerMsg(msgConversationInfo.getChannelId(), msgConversationInfo.getContactName(), customerInfoEntity.getNickName(), msgEntity.getFrom(), msgEntity.getTo(),
                                    msgEntity.getCompanyId(), msgEntity.getChatId(), customerInfoEntity.getCustomerCardImg(), msgEntity.getMsgTime() - 10, msgEntity.getReadState());
                            //入库
                            saveMessage(customerServerMsgEntity);
                            //回调至界面
                            doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, customerServerMsgEntity.getMsgId(), customerServerMsgEntity);
                        }
                    }
                    //新机器人消息
                    if (doNewRobotMessage(msgEntity)) {
                        continue;
                    }
                    // A message that is already stored is neither saved again nor popped up, but
                    // it is still passed to listeners and can still start a goods lookup. Robot
                    // messages consumed above skip all three steps.
                    localMsgExist = DataBaseManager.existMessageByMsgId(context, msgEntity.getMsgId());
                    SuningLog.i(TAG, "_class#QueryChannelInfo:query channel info isExist = " + localMsgExist);
                    if (!localMsgExist) {
                        // 新消息弹窗
                        if (YunXinSwitch.isSNYG()) {
                            launchPopMessage(msgConversationInfo, msgEntity);
                        }
                        //入库
                        saveMessage(msgEntity);
                    }
                    doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, msgEntity.getMsgId(), msgEntity);
                    getCommodityProjectionMsg(msgEntity);
                }
            }
            // The conversation takes its chat type, chat id and contact from the last drained
            // message. With nothing drained, it keeps the values built from the message that
            // started the query.
            if (lastMsgEntity != null) {
                msgConversationInfo.setChartType(lastMsgEntity.getChatType());
                msgConversationInfo.setChatId(lastMsgEntity.getChatId());
                msgConversationInfo.setContactId(lastMsgEntity.getContactNo());
                msgConversationInfo.setContactNo(lastMsgEntity.getContactNo());
            }
            //新增渠道信息
            DataBaseManager.addConversation(context, msgConversationInfo, false);
            // The conversation is added before any customer row is written, so its chat id below
            // is already final.
            YunxinPreferenceUtil.saveLastupdate(context, msgConversationInfo.getChannelId());
            if (existCustomerInfo != null) {
                if (!existCustomerInfo.isXiaoBing() && customerInfoEntity != null) {
                    // A non-XiaoBing customer found at queue time whose chat id differs from the
                    // conversation's chat id becomes evaluable again, and the channel's evaluation
                    // messages are deleted. Otherwise the stored evaluation flag is kept.
                    // customerInfoEntity may be that same found object when it served as the
                    // fallback.
                    if (!msgConversationInfo.getChatId().equals(existCustomerInfo.getChatId())) {
                        customerInfoEntity.setCanEvaluation("1");
                        doEvaluationNotify(MsgAction.ACTION_EVALUATION_STATUS_CHANGED, msgConversationInfo.getChannelId(), true);
                        //信息初始化变更
                        DataBaseManager.deleteEvaluationMsgByChannelId(context, msgConversationInfo.getChannelId());
                    } else {
                        customerInfoEntity.setCanEvaluation(existCustomerInfo.getCanEvaluation());
                    }
                    customerInfoEntity.setChatId(msgConversationInfo.getChatId());
                    customerInfoEntity.setLoginId(getUserId());
                    customerInfoEntity.setChannelId(msgConversationInfo.getChannelId());
                    DataBaseManager.updateCustomerInfo(context, customerInfoEntity);
                }
            } else if (customerInfoEntity != null) {
                // With no customer found at queue time, the fetched customer is inserted as
                // evaluable and an evaluation-change event follows.
                customerInfoEntity.setChatId(msgConversationInfo.getChatId());
                customerInfoEntity.setLoginId(getUserId());
                customerInfoEntity.setChannelId(msgConversationInfo.getChannelId());
                customerInfoEntity.setCanEvaluation("1");
                DataBaseManager.insertCustomerInfo(context, customerInfoEntity);
                doEvaluationNotify(MsgAction.ACTION_EVALUATION_STATUS_CHANGED, msgConversationInfo.getChannelId(), true);
            }
            // The unread-count update is posted only when an incoming non-XiaoBing message was
            // drained.
            if (needTop) {
                sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000, msgConversationInfo.getChannelId());
            }
            // This runs last, so late messages are replayed only after the conversation and
            // customer rows exist.
            removeQueryingAndHandleLateMsg(customerKey);
        }


        public void doQueryChannelAndCustomerInfo(ChannelAndCustomerInfoQueryProcessor.OnChannelAndCustomerInfoQueryListener listener) {
            // Without a channel id and a customer id, no request is posted, so the callback never
            // runs for this key.
            if (msgConversationInfo == null || TextUtils.isEmpty(msgConversationInfo.getChannelId()) || TextUtils.isEmpty(userId)) {
                SuningLog.w(TAG, "_class#QueryChannelAndCustomerInfo:invalid params");
                return;
            }
            //查询渠道以及客户的信息
            ChannelAndCustomerInfoQueryProcessor processor = new ChannelAndCustomerInfoQueryProcessor(context, listener);
            processor.post(msgConversationInfo.getChannelId(), userId);
        }
    }

    /**
     * 构造客户服务消息
     */
    private MsgEntity buildCustomerServerMsg(String channelId, String channelName, String nickName, String from, String to, String companyId, String chatId, String customerHeadImgUrl, long msgTime, int readState) {
        // Builds a local tip of type 211 in chat type "1", marked as incoming with status 3. Its
        // content is the channel name, and its second content field is the nickname followed by
        // the fixed service suffix. No message id is set here. buildTransferTipMsg searches for
        // this type when it checks for an existing tip.
        MsgEntity customerServerMsgEntity = new MsgEntity();
        customerServerMsgEntity.setMsgTime(msgTime);
        customerServerMsgEntity.setContactNo(from);
        customerServerMsgEntity.setMsgContent(channelName);
        customerServerMsgEntity.setMsgContent1(nickName + "为您服务");
        customerServerMsgEntity.setChatId(chatId);
        customerServerMsgEntity.setChannelId(channelId);
        customerServerMsgEntity.setChatType("1");
        customerServerMsgEntity.setFrom(from);
        customerServerMsgEntity.setTo(to);
        customerServerMsgEntity.setMsgType("211");
        customerServerMsgEntity.setReadState(readState);
        customerServerMsgEntity.setMsgStatus(3);
        customerServerMsgEntity.setCompanyId(companyId);
        customerServerMsgEntity.setMsgHeaderUrl(customerHeadImgUrl);
        customerServerMsgEntity.setMsgDirect(1);
        return customerServerMsgEntity;
    }

    /**
     * 处理新机器人消息
     *
     * @param msgEntity 消息体对象
     * @return true:消息已处理完毕，不再入库；false：继续处理
     */
    private boolean doNewRobotMessage(MsgEntity msgEntity) {
        // Only type 140 is processed. The message is first passed to handleNewRobotMsg, and then
        // its template is read.
        if (msgEntity != null && "140".equals(msgEntity.getMsgType())) {
            MessageUtils.handleNewRobotMsg(msgEntity);

            //模板支持点赞点踩时，设置机器人消息状态
            RobotMsgTemplate robotMsgTemplate = msgEntity.getRobotMsgTemplate();
            // Templates that allow up or down votes set robot state 3 on the message.
            if (robotMsgTemplate != null && robotMsgTemplate.isUpOrDownAble()) {
                msgEntity.setRobotState(3);
            }

            // Returns true, meaning do not store or notify, in two cases: for an empty robot
            // message, after confirming its version, and for an already-read message whose
            // template init is "openDialog". Template code "1007" confirms the version but still
            // returns false, so the message is stored.
            if (MessageUtils.isEmptyRobotMsg(msgEntity)) {
                //消息版本号确认
                ChatManager.getInstance().sendReadedMsgVersionConfirm(YunxinChatConfig.getInstance(context).getUserInfo(), msgEntity);
                return true;
            } else if (1 == msgEntity.getReadState() && robotMsgTemplate != null && "openDialog".equals(robotMsgTemplate.getInit())){
                return true;
            }
            //消息版本号确认
            else if (robotMsgTemplate != null && "1007".equals(robotMsgTemplate.getTemplateCode())){
                ChatManager.getInstance().sendReadedMsgVersionConfirm(YunxinChatConfig.getInstance(context).getUserInfo(), msgEntity);
            }

        }
        return false;

    }

    /**
     * 获取商品投影消息
     */
    private void getCommodityProjectionMsg(MsgEntity msgEntity) {
        // Only type 100 messages are considered. When the shadow switch is on and the content
        // yields goods links, they are fetched in the background. Any exception is logged and not
        // rethrown.
        try {
            if (msgEntity == null) {
                return;
            }
            if (!"100".equals(msgEntity.getMsgType())) {
                return;
            }
            //先判断控制开关true--开
            if (YunXinSwitch.getConfigProductShadowSwitch(context)) {
                //截取URL
                List<GoodsShadowResultEntity> goodHttps = MessageUtils.getGoodHttps(msgEntity.getMsgContent());
                if (goodHttps == null || goodHttps.size() == 0) {
                    return;
                }
                //有商品链接，调用接口获取商品投影信息
                GetGoodsShadowMsgRunnable getGoodsShadowMsgRunnable = new GetGoodsShadowMsgRunnable(context, goodHttps, msgEntity);
                // The lookup runs on a newly created thread with the link list and the message,
                // not on TaskManager.
                new Thread(getGoodsShadowMsgRunnable).start();
            }

        } catch (Exception e) {
            SuningLog.e(TAG, "_fun#getCommodityProjectionMsg:occurred exception");
        }
    }

    /**
     * 转接异步任务
     */
    public class TransferMsgRunnable implements Runnable {

        private MsgEntity transferMsg;

        private ConversationEntity conversation;

        /**
         * These two fields are set in run and read later by the listener, which updates the
         * existing rows or inserts new ones.
         */
        private ConversationEntity toChannelInfo;
        private CustomerInfoEntity toCustomerInfo;


        public TransferMsgRunnable(ConversationEntity conversation, MsgEntity msgEntity) {
            this.conversation = conversation;
            this.transferMsg = msgEntity;
        }

        @Override
        public void run() {
            // The transfer message supplies the target channel (channelId), the new customer
            // (from) and the customer nickname (content). The start-transfer message of the old
            // channel is deleted first. If either target row is missing, a query fills them in.
            // Otherwise both rows are updated in place, evaluation is reset, and tip messages are
            // written.
            if (conversation == null || transferMsg == null) {
                SuningLog.w(TAG, "_class#TransferMsgRunnable:invalid transfer msg");
                return;
            }
            String nickName = transferMsg.getMsgContent();
            String customerId = transferMsg.getFrom();
            String channelId = transferMsg.getChannelId();
            toChannelInfo = DataBaseManager.queryConversationByChannelId(context, channelId);
            toCustomerInfo = DataBaseManager.queryCustomerByUserId(context, channelId, customerId);
            DataBaseManager.deleteStartTransferMessage(context, transferMsg.getOldChannelId());
            // If either the channel row or the customer row is missing, the remote query handles
            // both rows, and this branch writes nothing more.
            if (toChannelInfo == null || toCustomerInfo == null) {
                //渠道或客户信息不存在，查询后处理
                ChannelAndCustomerInfoQueryProcessor processor = new ChannelAndCustomerInfoQueryProcessor(context, listener);
                processor.post(channelId, customerId);
            } else {
                //有渠道信息则更新
                toChannelInfo.setContactId(customerId);
                toChannelInfo.setContactNo(customerId);
                toChannelInfo.setChatId(conversation.getChatId());
                DataBaseManager.updateConversationWithMsg(context, toChannelInfo);
                //更新客户信息
                toCustomerInfo.setLoginId(getUserId());
                toCustomerInfo.setChannelId(conversation.getChannelId());
                toCustomerInfo.setCanEvaluation("1");
                toCustomerInfo.setChatId(conversation.getChatId());
                toCustomerInfo.setNickName(nickName);
                DataBaseManager.updateCustomerInfo(context, toCustomerInfo);
                //信息初始化变更
                DataBaseManager.deleteEvaluationMsgByChannelId(context, channelId);
                doEvaluationNotify(MsgAction.ACTION_EVALUATION_STATUS_CHANGED, channelId, true);
                //转接提示消息如果库中不存在
                boolean exist = DataBaseManager.existMessageByMsgId(context, transferMsg.getMsgId());
                if (!exist) {
                    buildTransferTipMsg(toChannelInfo.getContactName(), channelId, nickName, toCustomerInfo.getCustomerCardImg());
                }
            }
            SuningLog.i(TAG, "_class#TransferMsgRunnable:transfer msg end");
        }


        /**
         * Success with both entities fills the conversation from the fetched channel and the
         * transfer message. It then updates or inserts the conversation and the customer, resets
         * evaluation and writes the tip messages. Failure only logs.
         */
        private ChannelAndCustomerInfoQueryProcessor.OnChannelAndCustomerInfoQueryListener listener = new ChannelAndCustomerInfoQueryProcessor.OnChannelAndCustomerInfoQueryListener() {
            @Override
            public void onSuccess(ChannelInfoEntity channelInfoEntity, CustomerInfoEntity customerInfoEntity) {
                SuningLog.i(TAG, "_class#TransferMsgRunnable:query channel info :" + channelInfoEntity);
                SuningLog.i(TAG, "_class#TransferMsgRunnable:query customer info :" + customerInfoEntity);
                // If either entity is null, nothing is written.
                if (channelInfoEntity != null && customerInfoEntity != null) {
                    //处理会话信息
                    conversation.setChannelId(channelInfoEntity.getChannelId());
                    conversation.setChannelState(channelInfoEntity.getDirect());
                    conversation.setContactName(channelInfoEntity.getChannelName());
                    conversation.setContactUrl(channelInfoEntity.getChannelLogo());
                    conversation.setCompanyID(channelInfoEntity.getCompanyId());
                    conversation.setChannelType(channelInfoEntity.getChannelType());
                    conversation.setChannelChildType(channelInfoEntity.getChannelChildType());
                    conversation.setIntelligenceAssociate(channelInfoEntity.getIntelligenceAssociate());
                    conversation.setChannelTitleAnim(channelInfoEntity.getChannelTitleAnim());
                    conversation.setBusinessNavSwitch(channelInfoEntity.getBusinessNavSwitch());
                    conversation.setChatId(transferMsg.getChatId());
                    conversation.setContactId(transferMsg.getFrom());
                    conversation.setContactNo(transferMsg.getFrom());
                    conversation.setContactType(ConversationUtils.getConversationContactType(channelInfoEntity.getCompanyType()));
                    // If the channel row was found in run, the stored row is updated. Otherwise a
                    // new conversation is added.
                    if (toChannelInfo != null) {
                        DataBaseManager.updateConversation(context, conversation);
                    } else {
                        DataBaseManager.addConversation(context, conversation, false);
                    }
                    //客户信息
                    if (!TextUtils.isEmpty(customerInfoEntity.getCustomerCardImg())) {
                        // The fetched image gets the same head image prefix as in
                        // QueryChannelAndCustomerInfo. In this branch the nickname used for the
                        // tip comes from the server, not from the message content.
                        customerInfoEntity.setCustomerCardImg(YunxinChatConfig.getInstance(context).getChatTimelyYunXinCustomerHeadImagPrefixUrl() + customerInfoEntity.getCustomerCardImg());
                    }
                    customerInfoEntity.setChatId(transferMsg.getChatId());
                    customerInfoEntity.setLoginId(getUserId());
                    customerInfoEntity.setChannelId(conversation.getChannelId());
                    customerInfoEntity.setCanEvaluation("1");
                    // This mirrors the channel choice above: the customer row is updated when it
                    // was found in run, and inserted otherwise.
                    if (toCustomerInfo != null) {
                        DataBaseManager.updateCustomerInfo(context, customerInfoEntity);
                    } else {
                        DataBaseManager.addCustomerInfo(context, customerInfoEntity);
                    }
                    //信息初始化变更
                    DataBaseManager.deleteEvaluationMsgByChannelId(context, conversation.getChannelId());
                    doEvaluationNotify(MsgAction.ACTION_EVALUATION_STATUS_CHANGED, conversation.getChannelId(), true);

                    //转接提示消息如果库中不存在
                    boolean exist = DataBaseManager.existMessageByMsgId(context, transferMsg.getMsgId());
                    if (!exist) {
                        buildTransferTipMsg(conversation.getContactName(), conversation.getChannelId(), customerInfoEntity.getNickName(), customerInfoEntity.getCustomerCardImg());
                    }
                } else {
                    SuningLog.w(TAG, "_class#TransferMsgRunnable:query channelAndcustomer empty info ");
                }
            }

            @Override
            public void onFailed(int errorCode) {
                // On failure nothing is written, so no tip messages appear for this transfer.
                SuningLog.w(TAG, "_class#TransferMsgRunnable:query channel info failed errorCode = " + errorCode);
            }
        };

        // 构造转接成功、转接内容提示消息
        private void buildTransferTipMsg(String channelName, String toChannelId, String nickName, String headUrl) {
            // Writes two incoming tips at transfer time +1 and +2. The first tip, with the fixed
            // success text, is always saved, but it is notified only when the target channel
            // equals the old channel. The second tip, the service line, is saved only when the
            // chat has no type 211 message yet. It is always notified, and an unread-count update
            // follows.
            SuningLog.i(TAG, "_class#TransferMsgRunnable:buildTransferTipMsg =" + toChannelId + ":toChannelId ," + "channelName = " + channelName + " nickName = " + nickName);
            // 转接提示内容+"转接成功"
            String transferSuccessContent1 = "系统转移成功";
            MsgEntity tranferSuccessMsgEntity = buildMsg(toChannelId, transferSuccessContent1, transferMsg.getMsgTime() + 1, headUrl, transferMsg.getMsgVersion());
            SuningLog.i(TAG, "_class#TransferMsgRunnable:transfer success msg =" + tranferSuccessMsgEntity);
            // 入库
            saveMessage(tranferSuccessMsgEntity);
            // toChannelId must be non-null here, because equals is called on it.
            if (toChannelId.equals(transferMsg.getOldChannelId())) {
                doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, tranferSuccessMsgEntity.getMsgId(), tranferSuccessMsgEntity);
            }
            // 转接提示内容+"转接内容"
            StringBuffer transferContent = new StringBuffer();
            // Example: channel "Shop" with nick "Amy" gives "Shop:Amy" followed by the service
            // suffix. Empty values give only the suffix. A channel name of "null", in any case, is
            // replaced by a fixed display name.
            if (!TextUtils.isEmpty(channelName)) {
                channelName = "null".equalsIgnoreCase(channelName) ? "苏宁自营" : channelName;
                transferContent.append(channelName);
                transferContent.append(":");
            }
            if (!TextUtils.isEmpty(nickName)) {
                transferContent.append(nickName);
            }
            transferContent.append("为您服务");
            MsgEntity transferContentMsgEntity = buildMsg(toChannelId, transferContent.toString(), transferMsg.getMsgTime() + 2, headUrl, transferMsg.getMsgVersion());
            SuningLog.i(TAG, "_class#TransferMsgRunnable:transfer content msg =" + transferContentMsgEntity);
            // 库中是否已经存在转接消息（ps：防止转接提示消息重复上屏）
            boolean existConversation = DataBaseManager.existMessageTypeByChatId(context, transferContentMsgEntity.getChatId(), "211");
            // When a type 211 message already exists in the chat, the second tip is not saved,
            // setExistDbFlag(0) is set on it, and it is still notified.
            if (!existConversation) {
                //入库
                saveMessage(transferContentMsgEntity);
            } else {
                transferContentMsgEntity.setExistDbFlag(0);
            }

            doReciveMsgNotify(MsgAction.ACTION_IN_NEW_MSG, transferContentMsgEntity.getMsgId(), transferContentMsgEntity);
            sendHandleMessage(MSG_NOTIFY_UNREAD_COUNT, 1000, toChannelId);
        }

        // 封装Entity
        private MsgEntity buildMsg(String channelId, String msgContent, long msgTime, String header, long msgVersion) {
            // The tip copies the transfer message's id, type, chat, company, contact, device and
            // endpoints. It is marked unread, status 3 and incoming. Only the channel, content,
            // time and version come from the arguments.
            MsgEntity transferTipMsgEntity = new MsgEntity();
            transferTipMsgEntity.setMsgId(transferMsg.getMsgId());
            transferTipMsgEntity.setChannelId(channelId);
            transferTipMsgEntity.setChatId(transferMsg.getChatId());
            transferTipMsgEntity.setCompanyId(transferMsg.getCompanyId());
            transferTipMsgEntity.setContactNo(transferMsg.getContactNo());
            transferTipMsgEntity.setChatType(transferMsg.getChatType());
            transferTipMsgEntity.setDeviceType(transferMsg.getDeviceType());
            transferTipMsgEntity.setFrom(transferMsg.getFrom());
            transferTipMsgEntity.setTo(transferMsg.getTo());
            transferTipMsgEntity.setMsgContent(msgContent);
            transferTipMsgEntity.setReadState(0);
            transferTipMsgEntity.setMsgStatus(3);
            transferTipMsgEntity.setMsgDirect(1);
            transferTipMsgEntity.setMsgTime(msgTime);
            transferTipMsgEntity.setMsgType(transferMsg.getMsgType());
            transferTipMsgEntity.setOldChannelId(transferMsg.getOldChannelId());
            transferTipMsgEntity.setMsgVersion(msgVersion);
            return transferTipMsgEntity;
        }
    }

}
