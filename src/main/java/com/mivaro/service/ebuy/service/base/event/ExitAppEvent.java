package com.mivaro.service.ebuy.service.base.event;

/**
 * 退出应用事件：收到的页面关闭自己。
 */
public class ExitAppEvent {
}
