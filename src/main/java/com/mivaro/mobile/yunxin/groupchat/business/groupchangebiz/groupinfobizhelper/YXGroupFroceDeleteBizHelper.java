/*
 * Adapts a forced-delete receipt to IYXGroupExecuteBizHelper. Success and failure go straight to
 * GroupMsgForceDeleteHelper's static methods with the message id, and only success receives a
 * context.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper;

import android.content.Context;

import com.mivaro.mobile.yunxin.groupchat.business.bizhelper.IYXGroupExecuteBizHelper;

/**
 * Receipt of a forced delete: hands on to GroupMsgForceDeleteHelper.
 */
public class YXGroupFroceDeleteBizHelper implements IYXGroupExecuteBizHelper {

    @Override
    public void executeMsgSuccess(Context context, String msgId) {
        GroupMsgForceDeleteHelper.deleteMsgSuccess(context, msgId);
    }

    @Override
    public void executeMsgFailure(String msgId, String errorMessage) {
        GroupMsgForceDeleteHelper.deleteMsgFailed(msgId, errorMessage);
    }
}
