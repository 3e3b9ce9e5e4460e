package com.mivaro.mobile.yunxin.common.service.biz;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

/** Handles the packets of one biz type. */
public interface IBusiness {
    String getBizType();

    void doBusiness(Packet<Map<String, ?>> packet);
}
