/*
 * Extends the base chat service with group chat support. It registers the group business handlers,
 * forwards group conversation list and switch queries to a YXGroupChatImpl built in the
 * constructor, and reads still-sending group messages from the group database. When a group
 * message fails, it updates the message row, stops both send monitors and refreshes the
 * conversation preview if needed. It then broadcasts a status-change event so listeners see the
 * final state.
 */
package com.mivaro.mobile.yunxin.service;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.helper.switcher.YxSwitchManager;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.SendMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.manager.GroupSendMessageMonitor;
import com.mivaro.mobile.yunxin.common.service.im.manager.SendMessageMonitor;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.YXGroupChatGroupChangeBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.YXGroupChatGroupChangeNoticeBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.YXGroupChatGroupInfoChangeBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.msgbiz.YXGroupBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.msgbiz.YXGroupMessageListBusiness;
import com.mivaro.mobile.yunxin.groupchat.groupchatview.chatview.YXGroupChatMsgReadBusiness;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.YXGroupChatImpl;
import com.mivaro.mobile.yunxin.groupchat.groupconversation.YXIGroupChat;

import java.util.List;

/**
 * 类描述：云信消息服务
 */
public class ChatService extends YXBaseChatService {

    /*群聊接口*/
    private YXIGroupChat groupChatConversationImpl;

    /**
     * This is the only assignment of this private field, so every later delegation uses this one
     * instance.
     */
    public ChatService() {
        groupChatConversationImpl = new YXGroupChatImpl();
    }

    @Override
    protected void addBusiness() {
        // The base handlers are registered first, and the six group handlers are appended after
        // them.
        super.addBusiness();
        mBussinessProvider.addBusiness(new YXGroupChatGroupChangeNoticeBusiness(that));//群聊变更通知
        mBussinessProvider.addBusiness(new YXGroupBusiness(that, YXUserService.getInstance()));//群聊业务
        mBussinessProvider.addBusiness(new YXGroupMessageListBusiness(that));//群消息列表业务
        mBussinessProvider.addBusiness(new YXGroupChatGroupChangeBusiness(that));//群聊状态改变
        mBussinessProvider.addBusiness(new YXGroupChatGroupInfoChangeBusiness(that));//群聊信息修改
        mBussinessProvider.addBusiness(new YXGroupChatMsgReadBusiness(that));//群消息已读
    }

    @Override
    protected void queryGroupConversationList(Context context) {
        // With the group chat switch off for this context, no group conversation query is issued
        // at all.
        if (!YxSwitchManager.getInstance().getGroupChatSwitch(context)) {
            return;
        }

        if (groupChatConversationImpl != null) {
            SuningLog.i("ChatService", "_fun#queryGroupConversationList: MSG_QUERY_GROUP_CONVERSATION_LIST");
            groupChatConversationImpl.queryGroupConversationList(context);
        }
    }

    @Override
    protected List<MsgEntity> queryGroupMessageAllSending(Context context) {
        // Returns the group messages still recorded as sending, read straight from the group
        // database helper.
        return YXGroupChatDataBaseManager.queryGroupMessageAllSending(context);
    }

    @Override
    protected void doSendFailedGroupMsg(MsgEntity entity) {
        // A null entity is ignored, so no status, monitor or event change happens.
        if (entity == null) {
            return;
        }
        // 2：发送失败
        entity.setMsgStatus(2);
        // The stored row gets the same status value as the in-memory entity, keyed by message id.
        DataBaseManager.updateGroupMessageSendStatus(that, 2, entity.getMsgId());
        // Tracking is cancelled in both the general and the group send monitors for this id, so
        // neither keeps watching the failed message.
        SendMessageMonitor.getInstance().cancelTrack(entity.getMsgId());
        GroupSendMessageMonitor.getInstance().cancelTrack(entity.getMsgId());

        ConversationEntity datum = YXGroupChatDataBaseManager.queryGroupConversationByGroupId(that, entity.getGroupId());
        // The preview is rewritten only when this failed message is the group's latest one. An
        // older message, a missing conversation or an empty last id skips the update.
        if (null != datum && (!TextUtils.isEmpty(datum.getLastMsgId())) && datum.getLastMsgId().equals(entity.getMsgId())) {
            YXGroupChatDataBaseManager.updateGroupConversationLastMsg(that, entity, entity.getGroupId());
        }

        // The event carries the id, status 2 and the entity. It is sent after the storage updates
        // above, so listeners that read storage see the failed state.
        SendMsgEvent event = new SendMsgEvent(MsgAction.ACTION_OUT_MSG_STATUS_CHANGED, entity.getMsgId());
        event.setMsgStatus(2);
        event.setEntity(entity);
        EventNotifier.getInstance().notifyEvent(event);

    }

    @Override
    protected void getGroupSwitch(Context context) {
        // Forwards the lookup directly, with none of the switch check used in
        // queryGroupConversationList.
        groupChatConversationImpl.getGroupSwitch(context);
    }
}
