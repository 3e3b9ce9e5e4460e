package com.mivaro.mobile.yunxin.groupchat.business;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;

import java.util.Map;

/**
 * Handles the server's answer to a packet the client sent (header type "2").
 */
public interface IResponse {
    void response(Header head, Map<String, ?> body);
}
