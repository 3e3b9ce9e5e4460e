/*
 * Handles biz type "0008" packets. request takes the "msg" value from the packet body and
 * broadcasts it with ACTION_CONN_CONFLICT through the EventNotifier singleton, so any reaction is
 * left to the connect-event listeners.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

/**
 * Biz type "0008": the server says the same user connected elsewhere; reported as
 * ACTION_CONN_CONFLICT so the service stops reconnecting.
 */
public class ConnectionConflictBusiness extends AbstractBusiness {

    public ConnectionConflictBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0008";
    }

    @Override
    protected void request(Packet<Map<String, ?>> packet) {
        // getValue from AbstractBusiness reads one key of the body; that text becomes the event's
        // message.
        String msg = getValue(packet.getBody(), "msg");
        EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_CONFLICT, msg);
    }
}
