/*
 * Carries out a forced delete of a group message and tracks each pending request in a static,
 * lazily created map. The map goes from the id of the message being deleted to the id of its
 * delete-state message. sendForceDeletePacket records that pair before it sends a packet built
 * from the target message. onFailed, deleteMsgSuccess and deleteMsgFailed each remove the pair.
 * Failure events are posted through two notifiers: the timeout path uses EventNotifier and
 * deleteMsgFailed uses YXGroupEventNotifier.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.service.im.body.MsgBody;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.groupchat.event.GroupMsgAction;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupEventNotifier;
import com.mivaro.mobile.yunxin.groupchat.event.YXGroupMsgDeleteAndCancelEvent;

import java.util.concurrent.ConcurrentHashMap;

public class GroupMsgForceDeleteHelper {
    private static final String TAG = "GroupMsgForceDeleteHelp";
    private static final int DELETE_TIME_OUT = 10 * 1000;
    /**
     * Created on first use by getDeleteMsgMap or addDeleteMsg. Until then, every lookup method
     * treats null as an empty map.
     */
    private static ConcurrentHashMap<String, String> mDeleteMsgMap;

    /**
     * Returns the raw map type and creates the map if it does not exist yet.
     */
    public static ConcurrentHashMap getDeleteMsgMap() {
        if (mDeleteMsgMap == null) {
            mDeleteMsgMap = new ConcurrentHashMap<>();
        }
        return mDeleteMsgMap;
    }

    /**
     * A blank id on either side is ignored. A second add for the same currentMsgId replaces the
     * earlier paired id. Any exception is swallowed.
     */
    public static void addDeleteMsg(String currentMsgId, String sendDeliverMsgId) {
        try {
            if (TextUtils.isEmpty(currentMsgId) || TextUtils.isEmpty(sendDeliverMsgId))
                return;
            if (mDeleteMsgMap == null) {
                mDeleteMsgMap = new ConcurrentHashMap<>();
            }
            mDeleteMsgMap.put(currentMsgId, sendDeliverMsgId);
        } catch (Exception e) {
        }

    }


    /**
     * A blank, unknown or not-yet-created entry is a no-op.
     */
    public static void removeDeleteMsg(String currentMsgId) {
        try {
            if (TextUtils.isEmpty(currentMsgId) || mDeleteMsgMap == null)
                return;
            if (mDeleteMsgMap.containsKey(currentMsgId))
                mDeleteMsgMap.remove(currentMsgId);
        } catch (Exception e) {
        }

    }


    /**
     * Returns false for a blank id, before any add, or when an exception occurs.
     */
    public static boolean isContainsDeleteMsg(String currentMsgId) {
        try {
            if (TextUtils.isEmpty(currentMsgId) || mDeleteMsgMap == null)
                return false;
            return mDeleteMsgMap.containsKey(currentMsgId);
        } catch (Exception e) {

        }
        return false;
    }


    /**
     * Returns "" rather than null when there is no pairing, so callers test the result with
     * TextUtils.isEmpty.
     */
    public static String getDeleteMsgId(String currentMsgId) {
        try {
            if (TextUtils.isEmpty(currentMsgId) || mDeleteMsgMap == null)
                return "";
            if (mDeleteMsgMap.containsKey(currentMsgId))
                return mDeleteMsgMap.get(currentMsgId);
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * 发送强制删除消息的报文
     *
     * @param currentMsg 通过db查询到的需要删除的消息
     * @param DeleteMsg  删除状态的消息
     */
    public static void sendForceDeletePacket(MsgEntity currentMsg, MsgEntity DeleteMsg) {
        // A null argument is logged and nothing is recorded or sent.
        if (currentMsg == null) {
            SuningLog.w(TAG, "_fun#sendForceDeletePacket:currentMsg is null");
            return;
        }
        if (DeleteMsg == null) {
            SuningLog.w(TAG, "_fun#sendForceDeletePacket:deleteMsg is null");
            return;
        }

        Header header = ChatManager.buildGenerateMsgHeader(currentMsg);
        MsgBody msgBody = ChatManager.buildGenerateMsgBody(currentMsg);
        // The pair is recorded before sending, so a quick result can find it.
        addDeleteMsg(currentMsg.getMsgId(), DeleteMsg.getMsgId());
        Packet packet = new Packet(header, msgBody);
        ChatManager.getInstance().sendGroupPacket(packet, new MessageOutListener(DELETE_TIME_OUT) {

            @Override
            public void onSuccessSync(String msgId) {

            }

            @Override
            public void onFailed(String msgId, int resultCode) {
                // If a success or failure result has already removed the pair, the id comes back
                // "" and no second event is posted.
                String deletemsgId = getDeleteMsgId(currentMsg.getMsgId());
                if (!TextUtils.isEmpty(deletemsgId)) {
                    removeDeleteMsg(currentMsg.getMsgId());
                    YXGroupMsgDeleteAndCancelEvent event =
                            new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_FROCE_DELETE, deletemsgId, false);
                    event.setError("强制删除消息超时");
                    // Unlike deleteMsgFailed, this path posts through EventNotifier.getInstance().
                    EventNotifier.getInstance().notifyEvent(event);
                }
            }
        });
    }


    /**
     * Only clears the pairing. No event is posted and no stored message is touched here.
     */
    public static void deleteMsgSuccess(Context context, String currentMsgId) {
        String deleteMsgId = getDeleteMsgId(currentMsgId);
        removeDeleteMsg(currentMsgId);
    }


    /**
     * The event carries currentMsgId as given. The paired id is not looked up, and the pairing is
     * removed first.
     */
    public static void deleteMsgFailed(String currentMsgId, String errorMessage) {
        removeDeleteMsg(currentMsgId);
        YXGroupMsgDeleteAndCancelEvent event =
                new YXGroupMsgDeleteAndCancelEvent(GroupMsgAction.ACTION_GROUP_MSG_FROCE_DELETE, currentMsgId, false);
        event.setError(errorMessage);
        YXGroupEventNotifier.getInstance().notifyEvent(event);
    }


}
