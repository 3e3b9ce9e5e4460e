/*
 * Handles responses to biz type "0006", the connection handshake. It first records the offset
 * between the device clock and the server's header date in YunxinChatConfig.yxTimeStep. It then
 * branches on the body's retCode: it raises connection events through EventNotifier or logs
 * failure statistics. For "2001" it refreshes the session with the stored refresh token and
 * reports failure once the refresh finishes.
 */
package com.mivaro.mobile.yunxin.common.service.biz.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.bean.SessionInfoEntity;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.common.network.logical.CustomerIdentityRefreshProcessor;
import com.mivaro.mobile.yunxin.common.service.biz.AbstractBusiness;
import com.mivaro.mobile.yunxin.common.service.im.event.ConnectAction;
import com.mivaro.mobile.yunxin.common.service.im.event.EventNotifier;
import com.mivaro.mobile.yunxin.common.service.im.manager.ConnectionManager;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Header;
import com.mivaro.mobile.yunxin.common.service.im.socket.core.Packet;
import com.mivaro.mobile.yunxin.common.utils.LogStatisticsUtils;
import com.mivaro.mobile.yunxin.common.utils.common.DataUtils;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.Map;

/**
 * Connection业务处理
 */
public class ConnectionBusiness extends AbstractBusiness {
    /**
     * log tag
     */
    private static final String TAG = "ConnectionBusiness";

    public ConnectionBusiness(Context context) {
        super(context);
    }

    @Override
    public String getBizType() {
        return "0006";
    }

    @Override
    protected void response(Packet<Map<String, ?>> packet) {
        if (packet == null) {
            SuningLog.w(TAG, "_fun#response: packet is null!");
            return;
        }
        // The header is read before the body check, so the time offset is updated even when the
        // body is missing.
        Header header = packet.getHead();
        if (header != null) {
            // A non-positive time leaves the previous offset in place.
            long sTime = DataUtils.getMessageTime(header.getDate());
            if (sTime > 0) {
                // Positive when the device clock is ahead; a server time of 1000 ms with a device
                // time of 1500 ms gives 500.
                long stepTime = System.currentTimeMillis() - sTime;
                YunxinChatConfig.yxTimeStep = stepTime;
                SuningLog.w(TAG, "_fun#response: setYxTimeStep = " + stepTime);
            }
        }
        Map<String, ?> body = packet.getBody();
        if (body == null) {
            SuningLog.w(TAG, "_fun#response: body is null!");
            return;
        }
        String resultCode = (String) body.get("retCode");
        //连接成功
        if ("10001".equals(resultCode)) {
            SuningLog.i(TAG, "_fun#response: connection success");
            // Only "10001" raises the success event, labelled "连接成功" in the code.
            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_SUCCESS, "10001 success");
        } else if ("10004".equals(resultCode)) {
            SuningLog.i(TAG, "_fun#response: 10004");
            // "10004" is only logged to statistics, so no connection event is raised for it here.
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "2100061"), "响应状态码错误 code = " + resultCode);
        } else if ("403".equals(resultCode)) {
            //无权限
            SuningLog.i(TAG, "_fun#response: 403");
            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_NO_PERMISSION, "403 no permission");
        } else if ("2001".equals(resultCode)) {

            //SessionInfo失效
            SuningLog.i(TAG, "_fun#response: 2001");
            // The refresh token comes from the "yunxin_info" preferences and is "" when none is
            // stored.
            SharedPreferences preferences = context.getSharedPreferences("yunxin_info", Context.MODE_PRIVATE);
            String refreshToken = "";
            if (preferences != null) {
                refreshToken = preferences.getString("refresh_token", "");
            }
            CustomerIdentityRefreshProcessor customerIdentityRefreshProcessor = new CustomerIdentityRefreshProcessor(context, new CustomerIdentityRefreshProcessor.OnCustomerIdentityRefreshListener() {
                @Override
                public void onSuccess(SessionInfoEntity sessionInfoEntity) {
                    // The refreshed session is saved first, and the attempt is still reported as
                    // ACTION_CONN_FAILED with the original code.
                    if (sessionInfoEntity != null && context != null) {
                        ConnectionManager.getInstance().saveSessionInfo(sessionInfoEntity);
                        EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_FAILED, resultCode + " error ");
                    }
                }

                @Override
                public void onFailed(int errorCode) {
                    // A failed refresh clears the stored session before failure is reported.
                    ConnectionManager.getInstance().clearSessionInfo();
                    EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_FAILED, resultCode + " error ");

                }
            });
            // The outcome is reported through the listener above and not by this call.
            customerIdentityRefreshProcessor.post(YXUserService.getInstance().getUserId(), refreshToken);

        } else if ("2002".equals(resultCode)) {
            SuningLog.i(TAG, "_fun#response: 2002");
            // "2002" raises the refresh-token-invalid event without trying a refresh.
            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_REFRESH_TOKEN_INVALID, resultCode + " error ");
        } else {
            // Any other code, including a missing one, raises failure and logs statistics; a null
            // retCode gives the message "null error ".
            SuningLog.w(TAG, "_fun#response: connection failed resultCode = " + resultCode);
            EventNotifier.getInstance().notifyEvent(ConnectAction.ACTION_CONN_FAILED, resultCode + " error ");
            LogStatisticsUtils.getInstance(context).doLogStatisticsFail(context, "云信连接", "", LogStatisticsUtils.getLogCode("appsocket", "2100061"), "响应状态码错误 code = " + resultCode);
        }
    }
}
