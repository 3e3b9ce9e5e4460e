/*
 * Receives Huawei push callbacks. A delivered token is first saved through YxDeviceUtils and then
 * passed to the register listener held in the static field
 * GalveDorManager.mHWPushRegisterResultReceiver. Pass-through messages are not consumed, and push
 * state changes are only logged.
 */
package com.galvedor.lib.huawei;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;
import com.galvedor.lib.GalveDorManager;
import com.galvedor.lib.utils.YxDeviceUtils;
import com.galvedor.lib.utils.YxLogUtils;

/**
 * 华为推送结果接收处理类
 */
public class GalveDorHWReceiver extends PushReceiver {
    public static final String TAG = "GalveDorHWReceiver";

    /**
     * 事件回调
     *
     * @param context
     * @param event
     * @param extras
     */
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Hands the event to PushReceiver so the base class keeps its default handling; nothing is
        // added here.
        super.onEvent(context, event, extras);
    }

    /**
     * 华为Token获得回调
     *
     * @param context
     * @param token
     * @param extras
     */
    @Override
    public void onToken(Context context, String token, Bundle extras) {
        YxLogUtils.i(TAG, "[onToken] 获取服务端华为 Token = " + token);
        YxLogUtils.i(TAG, "[onToken] 获取服务端华为 extras = " + extras);

        // 保存华为 Token
        YxDeviceUtils.saveHuaWeiTokenToPref(context, token);
        // The token is saved before this check, so it reaches preferences even when no listener is
        // registered; only the success notification is skipped.
        if (GalveDorManager.mHWPushRegisterResultReceiver == null) {
            YxLogUtils.w(TAG, "[onToken] 传入 GalveDorManager.mHWPushRegisterResultReceiver 为空");
            return;
        }
        GalveDorManager.mHWPushRegisterResultReceiver.onPushRegisterSuccess(token);
    }

    /**
     * 透传消息回调
     *
     * @param context
     * @param msg
     * @param extras
     * @return
     */
    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
        // Returns false for every pass-through message and reads none of its bytes.
        return false;
    }

    /**
     * PushState状态改变
     *
     * @param context
     * @param pushState
     */
    @Override
    public void onPushState(Context context, boolean pushState) {
        YxLogUtils.i(TAG, "[onPushState] Push连接状态为:" + pushState);
    }
}
