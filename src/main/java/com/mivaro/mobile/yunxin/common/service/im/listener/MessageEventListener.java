/*
 * Callback that receives an IM MessageEvent or any subclass.
 */
package com.mivaro.mobile.yunxin.common.service.im.listener;

import com.mivaro.mobile.yunxin.common.service.im.event.MessageEvent;

public interface MessageEventListener {
    void onEvent(MessageEvent event);
}
