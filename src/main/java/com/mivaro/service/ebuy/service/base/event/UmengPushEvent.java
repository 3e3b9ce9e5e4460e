/*
 * Immutable pair of a push token and the number of the channel that issued it. Both are set once
 * in the constructor.
 */
package com.mivaro.service.ebuy.service.base.event;

/**
 * 推送通道注册后的事件：推送 token 及其通道类型（1 华为，2 小米，3 魅族…）。
 */
public class UmengPushEvent {

    public final String umengToken;
    public final int tokenType;

    public UmengPushEvent(String umengToken, int tokenType) {
        this.umengToken = umengToken;
        this.tokenType = tokenType;
    }
}
