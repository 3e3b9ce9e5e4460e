/*
 * Tracks pending message recalls by mapping the id of the outgoing recall message to the id of the
 * message it recalls. sendCancelPacket records that pair and then sends the packet. Whichever of
 * the send-failure callback, cancelMsgSuccess or cancelMsgFailed finds the pair first removes it
 * and posts a MsgCancelEvent that carries the recalled id and a success flag. A success also
 * updates the recalled message's type in the database. syncCancelMsg applies a recall directly and
 * does not check for a pending pair.
 */
package com.mivaro.mobile.yunxin.common.service.helper;

import android.content.Context;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.MsgEntity;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.im.body.MsgBody;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgAction;
import com.mivaro.mobile.yunxin.common.service.im.event.MsgCancelEvent;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Description :消息撤销Helper
 */

public class MsgCancelHelper {
    private static final String TAG = "MsgCancelHelper";

    /**
     * Passed to MessageOutListener as the timeout for the recall packet.
     */
    protected static final int CANCEL_TIME_OUT = 10000;

    /**
     * Maps the recall message id (key) to the recalled message id (value). The map stays null
     * until the first add, so every reader checks for null.
     */
    private static ConcurrentHashMap<String, String> mCancelMsgMap;

    /**
     * Creates an empty map if none exists yet, so callers never receive null.
     */
    public static ConcurrentHashMap getCancelMsgMap(){
        if(mCancelMsgMap == null){
            mCancelMsgMap = new ConcurrentHashMap<String, String>();
        }
        return mCancelMsgMap;
    }

    /**
     * The pair is stored only when both ids are non-empty. Adding the same recall id again
     * replaces the earlier recalled id.
     */
    public static void addCancelMsg(String currentMsgId, String cancelMsgId){
        try{
            if(!TextUtils.isEmpty(currentMsgId) && !TextUtils.isEmpty(cancelMsgId)){
                if(mCancelMsgMap == null){
                    mCancelMsgMap = new ConcurrentHashMap<String, String>();
                }
                mCancelMsgMap.put(currentMsgId, cancelMsgId);
            }
        }catch (Exception e){
        }
    }

    /**
     * Does nothing for an empty id, an unknown id, or a map that was never created.
     */
    public static void removeCancelMsg(String currentMsgId){
        try{
            if(!TextUtils.isEmpty(currentMsgId) && mCancelMsgMap != null){
                if(mCancelMsgMap.containsKey(currentMsgId)){
                    mCancelMsgMap.remove(currentMsgId);
                }
            }
        }catch (Exception e){

        }
    }

    public static boolean isContainsCancelMsg(String currentMsgId){
        try{
            if(!TextUtils.isEmpty(currentMsgId) && mCancelMsgMap != null){
                return mCancelMsgMap.containsKey(currentMsgId);
            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * Returns "" for an empty id, an unknown id, a missing map or any exception. Callers treat ""
     * as meaning that no recall is pending.
     */
    public static String getCancelMsgId(String currentMsgId){
        try{
            if(TextUtils.isEmpty(currentMsgId) || mCancelMsgMap == null){
                return "";
            }else if(mCancelMsgMap.containsKey(currentMsgId)){
                return mCancelMsgMap.get(currentMsgId);
            }else {
                return "";
            }
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Header and body are built from currentMsg alone; cancelMsg contributes only its id to the
     * pending map.
     */
    public static void sendCancelPacket(final MsgEntity currentMsg, MsgEntity cancelMsg){
        if(currentMsg == null){
            SuningLog.w(TAG,"_fun#sendCancelPacket:currentMsg is null");
            return;
        }
        if(cancelMsg == null){
            SuningLog.w(TAG,"_fun#sendCancelPacket:cancelMsg is null");
            return;
        }
        Header header = ChatManager.buildGenerateMsgHeader(currentMsg);
        MsgBody body = ChatManager.buildGenerateMsgBody(currentMsg);
        // The pair must exist before the packet leaves, so that a reply or a failure arriving
        // right away can resolve it.
        addCancelMsg(currentMsg.getMsgId(), cancelMsg.getMsgId());//发送之前添加
        ChatManager.getInstance().sendPacket(new Packet(header, body), new MessageOutListener(CANCEL_TIME_OUT) {
            // A successful send resolves nothing here; the result arrives later through
            // cancelMsgSuccess or cancelMsgFailed.
            @Override
            public void onSuccessSync(String upMsgId) {

            }

            @Override
            public void onFailed(String failedMsgId, int type) {
                // Looks the pair up again because another path may already have resolved it. An
                // empty id then means no second event is posted.
                String cancelMsgId = getCancelMsgId(currentMsg.getMsgId());
                if(!TextUtils.isEmpty(cancelMsgId)){
                    removeCancelMsg(currentMsg.getMsgId());
                    // A false flag marks the recall as failed.
                    MsgCancelEvent event = new MsgCancelEvent(MsgAction.ACTION_CANCEL_MESSAGE,cancelMsgId,false);
                    event.setError("发送撤回消息超时");
                    EventNotifier.getInstance().notifyEvent(event);
                }
            }
        });
    }

    /**
     * Resolves a pending recall as succeeded. It updates the recalled message's stored type and
     * then notifies listeners.
     */
    public static void cancelMsgSuccess(Context context, String currentMsgId){

        // Read before the entry is removed; an unknown id yields "" and nothing is done.
        String cancelMsgId = getCancelMsgId(currentMsgId);
        if(TextUtils.isEmpty(cancelMsgId)){
            return;
        }
        removeCancelMsg(currentMsgId);
        // The row changed is the recalled message's (cancelMsgId), not the recall message's own
        // row.
        DataBaseManager.updateMessageType(context, "229",cancelMsgId);

        MsgCancelEvent event = new MsgCancelEvent(MsgAction.ACTION_CANCEL_MESSAGE,cancelMsgId,true);
        EventNotifier.getInstance().notifyEvent(event);
    }

    /**
     * Resolves a pending recall as failed, with reason attached as the event's error. Unknown ids
     * are ignored.
     */
    public static void cancelMsgFailed(String currentMsgId, String reason){
        String cancelMsgId = getCancelMsgId(currentMsgId);
        if(TextUtils.isEmpty(cancelMsgId)){
            return;
        }
        removeCancelMsg(currentMsgId);
        MsgCancelEvent event = new MsgCancelEvent(MsgAction.ACTION_CANCEL_MESSAGE,cancelMsgId, false);
        event.setError(reason);
        EventNotifier.getInstance().notifyEvent(event);
    }

    /**
     * Unlike cancelMsgSuccess, it needs no pending pair. It clears any pair for currentMsgId and
     * always updates and reports cancelMsgId as recalled.
     */
    public static void syncCancelMsg(Context context, String currentMsgId, String cancelMsgId){
        removeCancelMsg(currentMsgId);
        DataBaseManager.updateMessageType(context, "229",cancelMsgId);

        MsgCancelEvent event = new MsgCancelEvent(MsgAction.ACTION_CANCEL_MESSAGE,cancelMsgId,true);
        EventNotifier.getInstance().notifyEvent(event);
    }
}
