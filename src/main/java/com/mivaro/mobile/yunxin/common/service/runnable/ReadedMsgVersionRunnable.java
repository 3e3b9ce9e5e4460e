/*
 * Reconciles the local read state of chat messages with the server, in one of two modes chosen by
 * doType. In confirm mode it takes one conversation and marks its unread rows read in
 * DataBaseManager. It then sends the highest-version message to the server through ChatManager and
 * asks for the unread badge to be refreshed. In fetch mode it goes through every channel and every
 * non-group conversation that still has unread rows, and asks GetReadMsgVerProcessor for the
 * server's read version. Each success callback applies that version locally, posts a ReadMsgEvent
 * through EventNotifier and queues a MsgUnreadNumNoticeRunnable.
 */
package com.mivaro.mobile.yunxin.common.service.runnable;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.ConversationEntity;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.network.logical.GetReadMsgVerProcessor;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.ReadMsgEvent;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;
import com.mivaro.mobile.yunxin.depend.impl.YunXinConfig;

import java.util.List;
import java.util.UUID;

public class ReadedMsgVersionRunnable implements Runnable {
    private static final String TAG = "ReadedMsgVersionRunnable";
    /**
     * Only the first constructor sets this; confirm mode returns at once when it is null, so a
     * task built with the second constructor does nothing useful in confirm mode.
     */
    private ConversationEntity conversation;
    /**
     * One of the ReadMsgVersionType constants; any other value makes run() only log its start and
     * end.
     */
    private int doType;
    /**
     * In confirm mode this is sent with the read confirmation; in fetch mode its custNum is the
     * first argument of every server query.
     */
    private YXUserInfo userInfo;
    private Context context;
    /**
     * Taken from the ChatManager singleton when the task is built, not when run() executes.
     */
    private ChatManager chatManager;

    /**
     * The values accepted for doType.
     */
    public static class ReadMsgVersionType{
        //确认读取最大的ReadMsgVersion
        public static final int TYPE_CONFIRM_READ_MSGVERSION = 0;
        //请求并确认服务器端的ReadMsgVersion
        public static final int TYPE_CONFIRM_GET_MSGVERSION = 1;
    }

    /**
     * Builds a task for one conversation; logging the thread here lets the caller's thread be told
     * apart from the one that later runs the task.
     */
    public ReadedMsgVersionRunnable(Context context, ConversationEntity conversation, int doType, YXUserInfo userInfo){
        SuningLog.i(TAG,"readed runnable thread =  " + Thread.currentThread());
        this.context = context;
        this.conversation = conversation;
        this.userInfo = userInfo;
        this.doType = doType;
        chatManager = ChatManager.getInstance();
    }

    /**
     * Builds a task with no conversation, for use in fetch mode.
     */
    public ReadedMsgVersionRunnable(Context context, int doType, YXUserInfo userInfo){
        SuningLog.i(TAG,"readed runnable thread =  " + Thread.currentThread());
        this.context = context;
        this.userInfo = userInfo;
        this.doType = doType;
        chatManager = ChatManager.getInstance();
    }

    /**
     * Confirm mode does its database work and sends its confirmation in this method; fetch mode
     * only issues the server queries here and does the local updates inside each listener's
     * onSuccess.
     */
    @Override
    public void run() {
        SuningLog.i(TAG,"readed runnable start " + Thread.currentThread());
        if(ReadMsgVersionType.TYPE_CONFIRM_READ_MSGVERSION == doType){
            if(conversation == null){
                return;
            }
            SuningLog.i(TAG,"readed runnable this.conversation = " + conversation);
            // Chat type "1" is counted and confirmed per channel id and type "3" per contact id;
            // conversations of any other type fall through, and nothing happens.
            if("1".equals(conversation.getChartType())){
                //sdk 一个渠道下数量统计
                int unreadNum = DataBaseManager.queryMessageUnReadNum(context,conversation.getChannelId());
                SuningLog.i(TAG,"readed runnable os unreadNum = " + unreadNum);
                // With no unread rows there is nothing to confirm, so no message is sent and the
                // badge is not refreshed.
                if(unreadNum > 0){
                    // Fetched before the channel's rows are marked read; the confirmation below
                    // sends this message as the read point.
                    MsgEntity maxVersionMsg = DataBaseManager.queryMaxVersionMessage(context,conversation.getChannelId());
                    SuningLog.i(TAG,"readed runnable os maxVersionMsg = " + maxVersionMsg);
                    //需要现在sdk调用确认接口
                    DataBaseManager.updateMessageReadState(context, conversation.getChannelId(),1);
                    // The rows are already marked read at this point, so they stay read even when
                    // no ChatManager is available to send the confirmation.
                    if(null != chatManager){
                        chatManager.sendReadedMsgVersionConfirm(userInfo,maxVersionMsg);
                    }
                    // The badge refresh is only requested while the chat service instance exists.
                    if(YXBaseChatService.getInstance() != null){
                        //通知
                        MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(context));
                    }
                }
            }else if("3".equals(conversation.getChartType())){//点对点
                // Same steps as the channel branch, but keyed by contact id.
                int unreadNum = DataBaseManager.queryPointMessageUnreadNum(context,conversation.getContactId());
                SuningLog.i(TAG,"readed runnable point unreadNum = " + unreadNum);
                if(unreadNum > 0){
                    MsgEntity maxVersionMsg = DataBaseManager.queryMaxVersionPointMessage(context,conversation.getContactId());
                    // The message is stamped with the conversation's app code before it is
                    // confirmed; a null result is passed on unchanged.
                    if(maxVersionMsg != null){
                        maxVersionMsg.setAppCode(conversation.getAppcode());
                    }
                    SuningLog.i(TAG,"readed runnable point maxVersionMsg = " + maxVersionMsg);
                    DataBaseManager.updatePointMessageReadState(context,1,conversation.getContactId());
                    if(null != chatManager){
                        chatManager.sendReadedMsgVersionConfirm(userInfo,maxVersionMsg);
                    }
                    if(YXBaseChatService.getInstance() != null){
                        //通知
                        MessageUtils.notifyUpdateUnreadMsg(YXUserService.getInstance(), MessageUtils.getNotifyUnreadMsgEntity(context));
                    }
                }
            }
        }else if(ReadMsgVersionType.TYPE_CONFIRM_GET_MSGVERSION == doType){
            // Every server query below needs the user's custNum, so fetch mode stops here without
            // a user.
            if(userInfo == null){
                SuningLog.w(TAG,"readed runnable TYPE_CONFIRM_GET_MSGVERSION user info is null");
                return;
            }
            // Each row stands for one channel with unread messages; its msgVersion is the value
            // the server's read version is compared with.
            List<MsgEntity> msgMapList = DataBaseManager.queryHasUnreadMsgGroupList(context);
            SuningLog.i(TAG,"readed runnable os msgMapList size = " + (msgMapList == null ? 0 : msgMapList.size()));
            if(msgMapList != null && !msgMapList.isEmpty()){
                for(final MsgEntity item : msgMapList){
                    //sdk 对于每一个通道 获取服务器端的readmsgversion
                    GetReadMsgVerProcessor processor = new GetReadMsgVerProcessor(context, new GetReadMsgVerProcessor.OnGetReadMsgVerListener() {
                        // Applies the server value only when it reaches this row's version. For
                        // example, a row at version 50 is updated for a server value of 52 or 50,
                        // but left as it is for 48.
                        @Override
                        public void onSuccess(long readMsgVersion) {
                            SuningLog.i(TAG,"readed runnable os onSuccess item = " + String.valueOf(item));
                            SuningLog.i(TAG,"readed runnable os onSuccess readMsgVersion = " + readMsgVersion);
                            //本地数据库更新
                            if(readMsgVersion >= item.getMsgVersion()){
                                DataBaseManager.updateMessageReadStateByReadMsgVersion(context,item.getChannelId(),readMsgVersion);
                                //需发消息，通知页面
                                ReadMsgEvent event = new ReadMsgEvent(MsgAction.ACTION_IN_MSG_READ, item.getMsgId());
                                // Channel rows are reported to the page as chat type "1", with
                                // this app's own code as the receiving side.
                                event.setChatType("1");
                                event.setFrom(item.getFrom());
                                event.setChatId(item.getChatId());
                                event.setChannelId(item.getChannelId());
                                event.setTo(item.getTo());
                                event.setFromAppCode(item.getAppCode());
                                event.setToAppCode(YunXinConfig.getInstance().getAppCode());
                                event.setMsgId(item.getMsgId());
                                event.setMsgVersion(readMsgVersion);
                                EventNotifier.getInstance().notifyEvent(event);
                                //需要重新获取未读消息数量
                                notifyMsgUnreadNum();
                            }
                        }

                        // A failed query leaves that channel's local rows unchanged; a later
                        // fetch-mode run queries it again if it still has unread rows.
                        @Override
                        public void onFailed() {

                        }
                    });

                    // Channel queries send the row's contact number and chat type "1".
                    processor.post(userInfo.custNum,item.getContactNo(),"SNYT",item.getChannelId(),"","1");
                }
            }

            //对于没一个和点对点和群聊对应的contactid/ groupId下 获取未读消息的数量，然后去更新数据库

            List<ConversationEntity> pointHasUnreadMsgConversationList = DataBaseManager.queryPointConversationListWhenHasUnreadMsg(context);
            // Second pass: conversations keyed by contact id that still have unread rows.
            SuningLog.i(TAG,"readed runnable point or group pointHasUnreadMsgConversationList size = " + (pointHasUnreadMsgConversationList != null ?pointHasUnreadMsgConversationList.size(): 0));
            if(pointHasUnreadMsgConversationList != null && !pointHasUnreadMsgConversationList.isEmpty()){
                for(final ConversationEntity item : pointHasUnreadMsgConversationList){
                    // Group conversations (type "2") are not queried at all.
                    if("2".equals(item.getChartType())){//群聊不处理
                        SuningLog.i(TAG,"readed runnable  group conversation continue");
                        continue;
                    }
                    GetReadMsgVerProcessor processor = new GetReadMsgVerProcessor(context, new GetReadMsgVerProcessor.OnGetReadMsgVerListener() {
                        // Only type "3" conversations are updated here; other non-group types are
                        // queried, but their result is dropped. After the server version is
                        // applied, the unread rows are recounted and compared with the stored
                        // count. For example, a stored 5 and a recount of 2 sets the row to 2 and
                        // notifies, while equal counts send nothing.
                        @Override
                        public void onSuccess(long readMsgVersion) {
                            SuningLog.i(TAG,"readed runnable point onSuccess item = " + String.valueOf(item));
                            SuningLog.i(TAG,"readed runnable  point onSuccess readMsgVersion = " + readMsgVersion);
                            //本地数据库更新  以下点对点的 步骤对于群聊不需要
                            if("3".equals(item.getChartType())){
                                DataBaseManager.updatePointMessageReadStateByReadMsgVersion(context,item.getContactId(),readMsgVersion);
                                int unreadNum = DataBaseManager.queryPointMessageUnreadNum(context,item.getContactId());
                                SuningLog.i(TAG,"readed runnable point onSuccess after update  unreadNum = " + unreadNum);
                                if(item.getUnreadMsgCount() != unreadNum){
                                    //会话列表未读消息数目
                                    DataBaseManager.updatePointConversationUnreadMsgCount(context,item.getContactId(),unreadNum);
                                    //通知页面
                                    ReadMsgEvent event = new ReadMsgEvent(MsgAction.ACTION_IN_MSG_READ, UUID.randomUUID().toString());
                                    // The event refers to no single message, so a random UUID
                                    // fills the message id.
                                    event.setChatType("3");
                                    event.setFrom(item.getContactId());
                                    event.setFromAppCode(item.getAppcode());
                                    event.setMsgVersion(readMsgVersion);
                                    EventNotifier.getInstance().notifyEvent(event);
                                    //需要重新获取未读消息数量
                                    notifyMsgUnreadNum();
                                }
                            }
                        }

                        @Override
                        public void onFailed() {

                        }
                    });

                    // Unlike the channel query, this one passes the conversation's own app code
                    // and chat type.
                    processor.post(userInfo.custNum,item.getContactId(),item.getAppcode(),item.getChannelId(),"",item.getChartType());
                }
            }
        }
        SuningLog.i(TAG,"readed runnable end");
    }

    /**
     * Queues a MsgUnreadNumNoticeRunnable on TaskManager to recompute the unread count; this is
     * skipped when the chat service instance is absent.
     */
    private void notifyMsgUnreadNum() {
        if (YXBaseChatService.getInstance() != null) {
            //发送通知
            TaskManager.execute(new MsgUnreadNumNoticeRunnable(context,YXUserService.getInstance()));
        }
    }
}
