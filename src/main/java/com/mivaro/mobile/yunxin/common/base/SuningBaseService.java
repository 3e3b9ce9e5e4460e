package com.mivaro.mobile.yunxin.common.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import android.text.TextUtils;

import com.mivaro.mobile.yunxin.common.base.listener.PluginUserInvokeListener;
import com.mivaro.mobile.yunxin.common.bean.YXUserInfo;
import com.mivaro.mobile.yunxin.common.config.YunxinChatConfig;
import com.mivaro.mobile.yunxin.depend.YXUserService;

import java.util.HashMap;
import com.mivaro.service.ebuy.SNApplication;
import com.mivaro.service.ebuy.service.location.LocationService;
import com.mivaro.service.ebuy.service.system.DeviceInfoService;
import com.mivaro.service.ebuy.service.user.UserService;

/**
 * Base of the plugin's services, like the plugin's base activity: "that" is the context the
 * service works in, and the host's services come from its SNApplication.
 */
public class SuningBaseService extends Service {

    protected Context that;

    @Override
    public void onCreate() {
        super.onCreate();
        that = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public boolean isLogin() {
        return YXUserService.getInstance().isLogin();
    }

    /** Throws ClassCastException if the application is not an SNApplication. */
    public SNApplication getSNApplication() {
        return (SNApplication) getApplication();
    }

    public UserService getUserService() {
        return getApplication() instanceof SNApplication ? getSNApplication().getUserService() : null;
    }

    public LocationService getLocationService() {
        return getApplication() instanceof SNApplication ? getSNApplication().getLocationService() : null;
    }

    public DeviceInfoService getDeviceInfoService() {
        return getApplication() instanceof SNApplication ? getSNApplication().getDeviceInfoService() : null;
    }

    /**
     * Hands the user's IM info to the listener: the cached info when it is effective and not read
     * from the local table, else the host app's user map, else the host's remote query. Each
     * source that has data refreshes the cache; with none the listener gets fail().
     */
    public void getUserInfo(final PluginUserInvokeListener listener) {
        if (listener == null) {
            return;
        }
        final YunxinChatConfig config = YunxinChatConfig.getInstance(that);
        YXUserInfo cached = config.getUserInfo();
        if (cached != null && cached.isEffective() && !cached.isLocal) {
            listener.sucess(cached);
            return;
        }
        HashMap<String, String> userInfoByApp = YXUserService.getInstance().getUserInfo();
        if (userInfoByApp != null) {
            listener.sucess(toUserInfo(config, userInfoByApp));
            return;
        }
        if (!isLogin()) {
            listener.fail();
            return;
        }
        YXUserService.getInstance().queryUserInfo(new YXUserService.GetUserInfoResultListener() {
            @Override
            public void onSuccess(HashMap<String, String> userInfoMap) {
                if (userInfoMap != null) {
                    listener.sucess(toUserInfo(config, userInfoMap));
                } else {
                    listener.fail();
                }
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                listener.fail();
            }
        });
    }

    private static YXUserInfo toUserInfo(YunxinChatConfig config, HashMap<String, String> userMap) {
        if (TextUtils.isEmpty(userMap.get("user_id"))) {
            userMap.put("user_id", YXUserService.getInstance().getUserId());
        }
        YXUserInfo result = new YXUserInfo();
        result.copyFromMapUserInfo(userMap);
        config.setUserInfo(result);
        return result;
    }
}
