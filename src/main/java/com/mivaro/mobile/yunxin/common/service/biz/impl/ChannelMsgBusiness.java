package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.mivaro.event.EventBus;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.service.ebuy.service.base.event.YXChannelEvent;

import java.util.Map;

/**
 * Handles type "0079" packets by forwarding their body content onto the EventBus.
 */
public class ChannelMsgBusiness extends AbstractBusiness {
    /**
     * log tag
     */
    private static final String TAG = "ChannelMsgBusiness";

    @Override
    public String getBizType() {
        return "0079";
    }

    public ChannelMsgBusiness(Context context) {
        super(context);
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        doChannelMsgBusiness(packet);
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        doChannelMsgBusiness(packet);
    }

    /**
     * Requests and responses are handled the same way. The content is posted as a YXChannelEvent
     * with code 0 (text as it is, a JSON object as its JSON text), and nothing is posted when it
     * is null.
     */
    private void doChannelMsgBusiness(Packet<Map<String, ?>> packet) {
        if (packet == null) {
            SuningLog.w(TAG, "_fun#request: packet is null!");
            return;
        }
        Map<String, ?> body = packet.getBody();
        if (body == null) {
            SuningLog.w(TAG, "_fun#request: body is null!");
            return;
        }
        Object content = body.get("content");
        SuningLog.i(TAG, "_fun#request: channel content = " + content);
        if (content != null) {
            EventBus.getDefault().post(new YXChannelEvent(0,
                    content instanceof String ? (String) content : new Gson().toJson(content)));
        }
    }
}
