/*
 * Immutable result of a channel message, with code and content fixed when it is constructed.
 */
package com.mivaro.service.ebuy.service.base.event;

/**
 * 在线客服频道消息的事件：结果码（0 成功）和消息内容。
 */
public class YXChannelEvent {

    public final int code;
    public final String content;

    public YXChannelEvent(int code, String content) {
        this.code = code;
        this.content = content;
    }
}
