/*
 * Immutable event whose flag is true when the app went to the background and false when it
 * returned.
 */
package com.mivaro.service.ebuy.service.base.event;

/**
 * 应用切到后台或回到前台的事件。
 */
public class BackstageEvent {

    public final boolean isBackstage;

    public BackstageEvent(boolean isBackstage) {
        this.isBackstage = isBackstage;
    }
}
