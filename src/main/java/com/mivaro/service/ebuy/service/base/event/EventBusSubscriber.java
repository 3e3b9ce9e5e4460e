/*
 * Declares handler overloads for UserEvent and ExitAppEvent that the bus finds by name and
 * parameter type.
 */
package com.mivaro.service.ebuy.service.base.event;

/**
 * 事件订阅者：登录状态和退出应用事件。其它事件由订阅者自己的 onSuningEvent(某事件) 方法接收。
 */
public interface EventBusSubscriber {

    void onSuningEvent(UserEvent event);

    void onSuningEvent(ExitAppEvent event);
}
