package com.mivaro.mobile.yunxin.common.service.im.socket.listener;

import com.mivaro.mobile.yunxin.common.service.im.socket.core.Status;

public interface StatusListener {
    void onChanged(Status status);
}
