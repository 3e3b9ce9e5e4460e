/*
 * Immutable user event whose type should be one of the three TYPE_ constants. The constructor
 * stores any int it is given.
 */
package com.mivaro.service.ebuy.service.base.event;

/**
 * 用户事件：登录、取消登录、登出。
 */
public class UserEvent {

    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_LOGIN_CANCEL = 2;
    public static final int TYPE_LOGOUT = 3;

    private final int eventType;

    public UserEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
