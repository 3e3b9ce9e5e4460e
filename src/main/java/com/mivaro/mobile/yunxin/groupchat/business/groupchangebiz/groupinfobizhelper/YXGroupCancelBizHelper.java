/*
 * Adapts a recall receipt to IYXGroupExecuteBizHelper. Success and failure go straight to
 * GroupMsgCancelHelper's static methods with the message id, and only success receives a context.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper;

import android.content.Context;

import com.mivaro.mobile.yunxin.groupchat.business.bizhelper.IYXGroupExecuteBizHelper;

/**
 * Receipt of a recall ("10009"): hands on to GroupMsgCancelHelper.
 */
public class YXGroupCancelBizHelper implements IYXGroupExecuteBizHelper {

    @Override
    public void executeMsgSuccess(Context context, String msgId) {
        GroupMsgCancelHelper.cancelMsgSuccess(context, msgId);
    }

    @Override
    public void executeMsgFailure(String msgId, String errorMessage) {
        GroupMsgCancelHelper.cancelMsgFailed(msgId, errorMessage);
    }
}
