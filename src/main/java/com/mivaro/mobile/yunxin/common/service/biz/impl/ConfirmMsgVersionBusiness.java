/*
 * Handles the response to biz type "0031". It reads retCode, chatType, msgVersion and chatID from
 * the body, logs them, and stores msgVersion as the user's message version in the database only
 * when retCode is "10002" and chatType is "1" or "3". Every other combination, a null packet and a
 * null body change nothing.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.database.DataBaseManager;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;

import java.util.Map;

public class ConfirmMsgVersionBusiness extends AbstractBusiness {
    /**
     * log tag
     */
    private static final String TAG = "ConfirmMsgVersionBusiness";

    public ConfirmMsgVersionBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0031";
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        // A null packet or body is logged and ignored.
        if (packet == null) {
            SuningLog.w(TAG, "_fun#response: packet is null!");
            return;
        }
        Map<String, ?> body = packet.getBody();
        if (body == null) {
            SuningLog.w(TAG, "_fun#response: body is null!");
            return;
        }
        String retCode = (String) getValue(body, "retCode");
        //偶联类型
        String chatType = (String) getValue(body, "chatType");
        //消息最新版本号
        String msgVersion = (String) getValue(body, "msgVersion");
        //偶联id
        String chatID = (String) getValue(body, "chatID");
        // All four fields are logged before the check, so ignored responses still leave a trace.
        SuningLog.i(TAG, "_fun#response: retCode = " + retCode + ",chatType = " + chatType + ",msgVersion = " + msgVersion + ",chatID = " + chatID);
        //更新消息版本号
        if ("10002".equals(retCode)) {
            if (!"2".equals(chatType)) {
                // chatType "2" and any value other than "1" or "3" leave the stored version
                // untouched; for example retCode "10002" with chatType "1" and msgVersion "57"
                // stores "57".
                if ("1".equals(chatType)
                        || "3".equals(chatType)) {
                    DataBaseManager.updateUserInfoMsgVersion(context, msgVersion);
                }
            }
        }
    }
}
