package com.mivaro.mobile.yunxin.common.service.runnable;

import android.content.Context;

import com.mivaro.mobile.yunxin.common.bean.NotifyUnreadMsgNumEntity;
import com.mivaro.mobile.yunxin.common.utils.biz.MessageUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

/**
 * Counts the unread messages and hands the badge to the host app. customerId and flag name the
 * conversation whose count changed (flag 1: a point chat, 0: a channel).
 */
public class MsgUnreadNumNoticeRunnable implements Runnable {
    private final Context context;
    private final YXUserService userService;
    private final String customerId;
    private final int flag;

    public MsgUnreadNumNoticeRunnable(Context context, YXUserService userService) {
        this(context, userService, null, 0);
    }

    public MsgUnreadNumNoticeRunnable(Context context, YXUserService userService, String customerId, int flag) {
        this.context = context;
        this.userService = userService;
        this.customerId = customerId;
        this.flag = flag;
    }

    @Override
    public void run() {
        NotifyUnreadMsgNumEntity notify = MessageUtils.getNotifyUnreadMsgEntity(context);
        if (notify != null && customerId != null) {
            notify.setCustomerId(customerId);
            notify.setFlag(flag);
        }
        MessageUtils.notifyUpdateUnreadMsg(userService, notify);
    }
}
