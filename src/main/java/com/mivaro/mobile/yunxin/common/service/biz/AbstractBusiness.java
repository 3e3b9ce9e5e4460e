/*
 * Routes each incoming packet of one business type by its header type. Type "1" goes to the
 * request hook. Type "2" is a server ACK: it stops send tracking for that message id and then goes
 * to the response hook. Any other type is only logged. Subclasses supply getBizType and override
 * the empty request and response hooks. Shared helpers resolve the current user id, read typed
 * values out of packet bodies, and build and send a confirm-message-version packet through
 * ChatManager.
 */
package com.mivaro.mobile.yunxin.common.service.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.service.YXBaseChatService;
import com.mivaro.mobile.yunxin.common.service.im.body.ConfirmMsgVersionBody;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.manager.GroupSendMessageMonitor;
import com.mivaro.mobile.yunxin.common.service.im.manager.SendMessageMonitor;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.common.utils.common.StringUtils;

import java.util.Map;
import java.util.UUID;

/**
 * 抽象业务类
 *
 */
public abstract class AbstractBusiness implements IBusiness {

    private static final String TAG = "AbstractBusiness";

    protected Context context;

    public AbstractBusiness(Context context) {
        this.context = context;
    }

    /**
     * Returns null when no context is held, so callers such as getUserId must check for null
     * before reading.
     */
    public SharedPreferences getPreferences(String file) {
        SharedPreferences preferences = null;
        if (context != null) {
            preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    @Override
    public abstract String getBizType();

    @Override
    public void doBusiness(Packet<Map<String, ?>> packet) {
        String type = packet.getHead().getType();
        String msgId = packet.getHead().getId();
        // Type "1" marks a client request and "2" a server response; both are compared as strings
        // taken from the packet header.
        if (StringUtils.strEquals("1", type)) {
            request(packet);
        } else if (StringUtils.strEquals("2", type)) {
            // 服务器返回ACK，删除发送消息跟踪
            SendMessageMonitor.getInstance().cancelTrack(msgId);
            GroupSendMessageMonitor.getInstance().cancelTrack(msgId);
            // Tracking is cancelled in both the single and group send monitors before response
            // runs, so the message stays marked as acknowledged even if a subclass response fails.
            response(packet);
        } else {
            SuningLog.w(TAG, "_fun#doBusiness:Invalid biztype");
        }
    }

    /**
     * 客户端请求
     *
     * @param packet
     */
    protected void request(Packet<Map<String, ?>> packet) {
    }

    /**
     * 服务端响应请求
     *
     * @param request
     */
    protected void response(Packet<Map<String, ?>> request) {
    }

    protected String getCustomerUserId(String eOrderUserId) {
        if (TextUtils.isEmpty(eOrderUserId)) {
            //eOrderUserId为空的时候直接把空返回
            return eOrderUserId;
        }
        //只取@之前的客户编号
        int lastAt = eOrderUserId.indexOf("@");
        // The test is > 0 rather than >= 0, so an id that starts with '@', such as "@abc", is
        // returned whole. indexOf finds the first '@', so "12345@shop" yields "12345" and "a@b@c"
        // yields "a".
        if (lastAt > 0) {
            return eOrderUserId.substring(0, lastAt);
        } else {
            return eOrderUserId;
        }
    }

    /**
     * The cast to T is unchecked, so a value of the wrong type only fails with ClassCastException
     * at the caller's assignment. Returns null for a null body, a missing key, or a key mapped to
     * null.
     */
    protected <T> T getValue(Map<String, ?> body, String key) {
        T result = null;
        if (body != null && body.containsKey(key)) {
            result = (T) body.get(key);
        }
        return result;
    }

    /**
     * Prefers custNum from the running chat service and falls back to "user_id" in the
     * "yunxin_info" preferences when that is empty. The result is "" when the preferences lack the
     * key. It can be null when custNum is null and no context is held.
     */
    protected String getUserId() {
        String uid = "";
        if (YXBaseChatService.getInstance() != null) {
            YXUserInfo yxUserInfo = YXBaseChatService.getInstance().getUserInfo();
            if (yxUserInfo != null)
                uid = yxUserInfo.custNum;
        }
        if (TextUtils.isEmpty(uid)) {
            SharedPreferences sp = getPreferences("yunxin_info");
            if (sp != null)
                uid = sp.getString("user_id", "");
        }
        return uid;
    }

    protected YXUserInfo getUserInfo() {
        YXUserInfo yxUserInfo = null;
        if (YXBaseChatService.getInstance() != null) {
            yxUserInfo = YXBaseChatService.getInstance().getUserInfo();
        }
        return yxUserInfo;
    }

    /**
     * 通知server端，收到并处理完该消息
     *
     * @param msgVersion
     * @param chatType
     */
    protected void sendConfirmMsgVersion(String msgVersion, String chatType, String chatId, String isConsumeMsg) {
        SuningLog.i(TAG, "_fun#sendConfirmMsgVersion:msgVersion = " + msgVersion + ",chatType = " + chatType + ",chatId = " + chatId + ",consume = " + isConsumeMsg);
        String userId = getUserId();
        // Without a sender id the header cannot carry a from field, so nothing is sent.
        if (TextUtils.isEmpty(userId)) {
            SuningLog.w(TAG, "_fun#sendConfirmMsgVersion:user id is null!");
            return;
        }
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz("0031");
        header.setId(UUID.randomUUID().toString());
        // The confirmation goes out as a client request (type "1") of business "0031" from the
        // current user.
        header.setType("1");
        header.setFrom(userId);
        header.setPriority("third");
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        ConfirmMsgVersionBody confirmMsgVersionBody = new ConfirmMsgVersionBody();
        // The body's msgID reuses the random UUID just set as the header id, so header and body
        // carry the same id.
        confirmMsgVersionBody.setMsgID(header.getId());
        confirmMsgVersionBody.setChatID(chatId);
        confirmMsgVersionBody.setMsgVersion(msgVersion);
        confirmMsgVersionBody.setChatType(chatType);
        confirmMsgVersionBody.setConsumMsg(isConsumeMsg);
        Packet<Map<String, ?>> packet = new Packet(header, confirmMsgVersionBody);
        ChatManager.getInstance().sendPacket(packet, null);
    }
}
