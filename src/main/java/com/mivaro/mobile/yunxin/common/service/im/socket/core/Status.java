package com.mivaro.mobile.yunxin.common.service.im.socket.core;

/**
 * State of the IM socket connection.
 */
public enum Status {
    INITIALIZED, CONNECTING, ESTABLISHED, IDLE, CLOSED, EXCEPTION
}
