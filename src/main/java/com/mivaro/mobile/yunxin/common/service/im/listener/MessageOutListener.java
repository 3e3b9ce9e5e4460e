package com.mivaro.mobile.yunxin.common.service.im.listener;

import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;

/**
 * Follows one sent packet: progress when it is written, success when the server answers,
 * failure when no answer comes within the time-out (the send monitors check it).
 */
public abstract class MessageOutListener {
    /** Default wait for the server's answer: 30 s. */
    public static final long DEFAULT_TIME_OUT = 30 * 1000L;

    private final long createTime;
    private final long timeOut;

    public MessageOutListener() {
        this(DEFAULT_TIME_OUT);
    }

    public MessageOutListener(long timeOut) {
        this.timeOut = timeOut;
        this.createTime = DataUtils.getStepMessageTime();
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public abstract void onSuccessSync(String msgId);

    public abstract void onFailed(String msgId, int errorCode);

    /** Called when the packet is written; most listeners ignore it. */
    public void onProgress(String msgId) {
    }
}
