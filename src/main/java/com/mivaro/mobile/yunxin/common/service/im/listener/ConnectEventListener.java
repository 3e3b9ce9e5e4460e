/*
 * Callback for connection events: an action plus its message text.
 */
package com.mivaro.mobile.yunxin.common.service.im.listener;

import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;

public interface ConnectEventListener {
    void onEvent(ConnectAction action, String msg);
}
