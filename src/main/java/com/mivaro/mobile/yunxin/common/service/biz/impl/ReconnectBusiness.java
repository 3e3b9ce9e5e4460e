/*
 * Handles biz type "0009" packets the same way as the conflict case. request reads the body's
 * "msg" value and broadcasts it through EventNotifier as ACTION_CONN_RECONNECT; the reconnect
 * itself is left to whoever listens.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

/** Biz type "0009": the server asks the client to reconnect (ACTION_CONN_RECONNECT). */
public class ReconnectBusiness extends AbstractBusiness {

    public ReconnectBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0009";
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        String msg = getValue(packet.getBody(), "msg");
        EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_RECONNECT, msg);
    }
}
