/*
 * Carries out a group message recall and reports how it ends. sendCancelPacket builds a packet
 * from the message being recalled, records the pairing between that message's id and the id of the
 * recall-state message, then sends the packet with a timed listener. The first of three paths to
 * see a pairing removes it. cancelMsgSuccess also rewrites the stored message and refreshes the
 * conversation and list. cancelMsgFailed and the listener's onFailed post a failure event instead.
 * A pairing that has already been removed makes cancelMsgSuccess and onFailed do nothing.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.service.helper.MsgCancelHelper;
import com.mivaro.mobile.yunxin.common.service.im.body.MsgBody;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.groupchat.YXGroupChatDataBaseManager;
import com.mivaro.mobile.yunxin.groupchat.business.YXGroupChatMsgHelper;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMsgDeleteAndCancelEvent;
import com.mivaro.mobile.yunxin.groupchat.grouputils.GroupMessageUtils;

public class GroupMsgCancelHelper extends MsgCancelHelper {

    private static final String TAG = "GroupMsgCancelHelper";

    /**
     * Called with the id of the recalled message. The stored type is rewritten before the row is
     * re-read, so the conversation update and the list refresh both work from the re-read entity.
     */
    public static void cancelMsgSuccess(Context context, String currentMsgId){
        // The paired id must be read before the entry is removed; an unknown id does nothing.
        String cancelMsgId = getCancelMsgId(currentMsgId);
        if(TextUtils.isEmpty(cancelMsgId)){
            return;
        }
        removeCancelMsg(currentMsgId);

        //更新本地数据库中该消息的类型为撤回
        String cancelMsgType = "10009";
        YXGroupChatDataBaseManager.updateMsgType(context,cancelMsgId,cancelMsgType);

        MsgEntity entity = YXGroupChatDataBaseManager.queryGroupMessageByMsgId(context,cancelMsgId);
        GroupMessageUtils.updateCancelConversationLastMsg(context, entity, cancelMsgType);
        YXGroupChatMsgHelper.notifyNewsListRefresh(entity.getGroupId(),"1");
        YXGroupMsgDeleteAndCancelEvent event =
                new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_CANCEL,cancelMsgId,true);
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    /**
     * Unlike cancelMsgSuccess, this has no emptiness guard. The pairing is removed and a failure
     * event with the given error text is posted even when no pairing was recorded.
     */
    public static void cancelMsgFailed(String currentMsgId,String errorMessage){
        String cancelMsgId = getCancelMsgId(currentMsgId);
        removeCancelMsg(currentMsgId);
        YXGroupMsgDeleteAndCancelEvent event =
                new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_CANCEL, cancelMsgId,false);
        event.setError(errorMessage);
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }

    /**
     * 发送撤回的报文
     * @param currentMsg 通过db查询到的需要撤回的消息
     * @param cancelMsg 撤回状态的消息
     */
    public static void sendCancelPacket(MsgEntity currentMsg,MsgEntity cancelMsg){
        // A null argument is logged and skipped: no pairing is recorded, no packet is sent and no
        // event is posted.
        if(currentMsg == null){
            SuningLog.w(TAG,"_fun#sendCancelPacket:currentMsg is null");
            return;
        }
        if(cancelMsg == null){
            SuningLog.w(TAG,"_fun#sendCancelPacket:cancelMsg is null");
            return;
        }

        Header header = ChatManager.buildGenerateMsgHeader(currentMsg);
        MsgBody msgBody = ChatManager.buildGenerateMsgBody(currentMsg);
        // The pairing is recorded before the packet is sent, so a result that arrives while
        // sending can already find it.
        addCancelMsg(currentMsg.getMsgId(),cancelMsg.getMsgId());
        Packet packet = new Packet(header,msgBody);
        // 10 * 1000 is passed to the listener as its timeout.
        ChatManager.getInstance().sendGroupPacket(packet, new MessageOutListener(10 * 1000){

            @Override
            public void onSuccessSync(String msgId) {

            }

            @Override
            public void onFailed(String msgId, int resultCode) {
                // This guard stops a second report. If cancelMsgSuccess has already handled
                // message A, no id is left for A, so no failure event follows.
                String cancelMsgId = getCancelMsgId(currentMsg.getMsgId());
                if(!TextUtils.isEmpty(cancelMsgId)){
                    removeCancelMsg(currentMsg.getMsgId());
                    YXGroupMsgDeleteAndCancelEvent event =
                            new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_CANCEL,cancelMsgId,false);
                    event.setError("消息撤回失败，请检查您的网络连接");
                    YXGroupEventNotifier.getInstance().notifyEvent(event);
                }
            }
        });
    }

}
