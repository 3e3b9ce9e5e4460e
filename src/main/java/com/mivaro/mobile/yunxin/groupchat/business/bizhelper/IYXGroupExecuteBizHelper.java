package com.mivaro.mobile.yunxin.groupchat.business.bizhelper;

import android.content.Context;

/**
 * What a group-info receipt does with the message it answers, on success or failure.
 */
public interface IYXGroupExecuteBizHelper {
    void executeMsgSuccess(Context context, String msgId);

    void executeMsgFailure(String msgId, String errorMessage);
}
