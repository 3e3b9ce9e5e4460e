/*
 * Passes nineteen device and user values to one start-up task in a fixed order and executes it. No
 * result listener is set, so the outcome is not reported back from here.
 */
package com.mivaro.mobile.yunxin.common.network.logical;

import android.content.Context;
import android.os.Handler;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;
import com.mivaro.mobile.yunxin.common.network.task.StartUpTask;

/** Reports the device, its push token and the user's state to the push service at start-up. */
public final class StartUpProcessor {
    private static final String TAG = "StartUpProcessor";
    private final Context mContext;
    private final Handler mHandler;

    public StartUpProcessor(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    /**
     * Parameters are forwarded positionally to setParams in exactly this order. Since most are
     * Strings, swapping two arguments still compiles, so keep caller and task in step.
     */
    public void post(String deviceType, String deviceImei, String oldDeviceImei,
                     String umToken, String deviceMac, String deviceToken, String appCode, String appVersion,
                     String deviceVersion, String deviceBrands, String deviceModel, String custNum,
                     String userStatus, String deviceSwitch, String longitude, String latitude,
                     String curDeviceImei, String deviceBrandsPushToken, int deviceBrandsPushType) {
        StartUpTask task = new StartUpTask(mContext);
        task.setParams(deviceType, deviceImei, oldDeviceImei, umToken, deviceMac, deviceToken, appCode, appVersion,
                deviceVersion, deviceBrands, deviceModel, custNum, userStatus, deviceSwitch, longitude, latitude,
                curDeviceImei, deviceBrandsPushToken, deviceBrandsPushType);
        // Logging comes before execute, so an entry appears even when the request later fails.
        SuningLog.i(TAG, "post task = " + task);
        task.setPageName("com.mivaro.mobile.yunxin.service.ChatService");
        task.execute();
    }
}
