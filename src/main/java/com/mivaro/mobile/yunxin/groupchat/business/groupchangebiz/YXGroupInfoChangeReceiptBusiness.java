/*
 * Handles the server's receipts for group-change messages sent by this client. It picks a helper
 * by msgType, reports success when retCode is "1000", and otherwise reports failure and records a
 * failure statistic.
 */
package com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.groupchat.business.BaseYXGroupPlusBusiness;
import com.mivaro.mobile.yunxin.groupchat.business.IResponse;
import com.mivaro.mobile.yunxin.groupchat.business.bizhelper.IYXGroupExecuteBizHelper;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper.YXGroupCancelBizHelper;
import com.mivaro.mobile.yunxin.groupchat.business.groupchangebiz.groupinfobizhelper.YXGroupFroceDeleteBizHelper;

import java.util.Map;

/**
 * <p>
 * Description: 群信息变更消息回执
 * </p>
 */

public class YXGroupInfoChangeReceiptBusiness extends BaseYXGroupPlusBusiness implements IResponse {

    private static final String TAG = "YXGroupInfoChangeReceip";

    public YXGroupInfoChangeReceiptBusiness(Context context) {
        super(context, null);
    }

    @Override
    public void response(Header header, Map<String, ?> body) {
        // The header id identifies the sent message, so the helper can match the receipt to it.
        String msgId = header.getId();
        String retCode = (String) body.get("retCode");
        String chatType = (String) body.get("chatType");
        SuningLog.i(TAG, "_fun#response:retCode = " + retCode);
        SuningLog.i(TAG, "_fun#response:chatType = " + chatType);
        String msgType = (String)body.get("msgType");
        // A fresh helper is created for each receipt.
        IYXGroupExecuteBizHelper bizHelper = createHelper(msgType);
        if ("1000".equals(retCode)) {
            SuningLog.i(TAG, "_fun#response:send message success");
            bizHelper.executeMsgSuccess(context, msgId);
        } else {
            SuningLog.i(TAG, "_fun#response:send message failed");
            bizHelper.executeMsgFailure(msgId, "消息发送失败");
            // Only the failure path records a statistic, tagged with the returned code.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "",
                    LogStatisticsUtils.getLogCode("appsocket", "2100011"), "响应状态码错误 code = " + retCode);
        }
    }

    private IYXGroupExecuteBizHelper createHelper(String msgType) {
        // "10009" gets the cancel helper; every other type, including a null msgType, gets the
        // force-delete helper.
        if ("10009".equals(msgType)) {
            return new YXGroupCancelBizHelper();
        } else {
            return new YXGroupFroceDeleteBizHelper();
        }
    }
}
