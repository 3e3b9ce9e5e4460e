package com.mivaro.mobile.yunxin.groupchat.business;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;

import java.util.Map;

/**
 * Handles a packet the server pushes to the client (header type "1").
 */
public interface IRequest {
    void request(Header head, Map<String, ?> body);
}
