package com.mivaro.mobile.yunxin.common.service.im.socket.listener;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

public interface PacketInListener {
    void onPacket(Packet<Map<String, ?>> packet);
}
