/*
 * Carries the "0030" heartbeat in both directions over ChatManager. sendHeart sends a type "1"
 * packet with the caller's id and a heartType body, and watches it with a MessageOutListener whose
 * failure becomes an ACTION_CONN_HEART_TIMEOUT event. request answers a heartbeat from the server
 * with a type "2" packet under the same id. Both stamp the header date from DataUtils' step
 * message time.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.listener.MessageOutListener;
import com.mivaro.mobile.yunxin.common.service.im.manager.ChatManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.RuntimeUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Biz type "0030": the heartbeat sent when the socket goes idle. The server answers with the
 * same id; no answer within the time-out reports ACTION_CONN_HEART_TIMEOUT.
 */
public class HeartBusiness extends AbstractBusiness {
    private static final String TAG = "HeartBusiness";

    public HeartBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0030";
    }

    public void sendHeart(String heartType, String id) {
        Header header = new Header();
        header.setAppVer(RuntimeUtils.getAppVersion());
        header.setBiz(getBizType());
        header.setId(id);
        // Type "1" marks a request; the answer built in request uses "2".
        header.setType("1");
        header.setFrom(getUserId());
        header.setPriority("third");
        header.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        Map<String, String> body = new HashMap<>();
        body.put("heartType", heartType);
        // The anonymous listener keeps the default 30 s time-out, and only onFailed acts.
        ChatManager.getInstance().sendPacket(new Packet<>(header, body), new MessageOutListener() {
            @Override
            public void onSuccessSync(String msgId) {
            }

            @Override
            public void onFailed(String msgId, int errorCode) {
                // errorCode is not inspected, so every failure reaches connect listeners as a
                // heart time-out that carries the packet id.
                SuningLog.w(TAG, "_fun#sendHeart:heart timeout " + msgId);
                EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_HEART_TIMEOUT, msgId);
            }

            @Override
            public void onProgress(String msgId) {
            }
        });
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        // The server's own heartbeat is answered with the same id.
        Header header = packet.getHead();
        // The answer sets no app version or priority. It is sent with a null listener, so nothing
        // tracks whether it arrives.
        Header answer = new Header();
        answer.setBiz(getBizType());
        // Reusing the incoming id is what ties this answer to the server's heartbeat.
        answer.setId(header.getId());
        answer.setType("2");
        answer.setFrom(getUserId());
        answer.setDate(DataUtils.getMessageHeaderDate(DataUtils.getStepMessageTime()));
        ChatManager.getInstance().sendPacket(new Packet<>(answer, new HashMap<String, String>()), null);
    }
}
