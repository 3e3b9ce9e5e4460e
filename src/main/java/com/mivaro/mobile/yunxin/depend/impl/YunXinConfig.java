/*
 * Answers the chat SDK's configuration queries for the host app through an eagerly created
 * singleton. The service and client environment names and the SDK secret key branch on
 * ServerConfig's current environment, where production is the only special case. The push token
 * and push type come from the push library, and the third-party token comes from the current user.
 * The remaining values are fixed constants.
 */
package com.mivaro.mobile.yunxin.depend.impl;

import com.mivaro.mobile.yunxin.depend.IYunXinConfig;
import com.mivaro.sntransports.SNTransportApplication;
import com.mivaro.sntransports.bean.UserInfo;
import com.mivaro.sntransports.config.ServerConfig;
import com.galvedor.lib.GalveDorManager;

/**
 * 云信通信配置类。
 */

public class YunXinConfig implements IYunXinConfig {

    public static final String TAG = "YunXinConfig";
    private static YunXinConfig instance = new YunXinConfig();

    private YunXinConfig() {

    }

    public static final synchronized YunXinConfig getInstance() {
        if (instance == null) {
            instance = new YunXinConfig();
        }
        return instance;
    }

    @Override
    public String getAppEnvService() {
        // Only PRD yields "prd"; any other environment value yields "pre".
        if (ServerConfig.getCurrentEnvironment() == ServerConfig.Environment.PRD) {
            return "prd";
        }
        return "pre";
    }

    @Override
    public String getAppEnvClient() {
        // Uses the same PRD test as getAppEnvService, so "release" always pairs with "prd" and
        // "debug" with "pre".
        if (ServerConfig.getCurrentEnvironment() == ServerConfig.Environment.PRD) {
            return "release";
        }
        return "debug";
    }

    @Override
    public String getConfigAppName() { // 客户端应用名
        return "苏宁行星";
    }

    @Override
    public String getConfigAppPackage() { // 客户端包名
        return "com.mivaro.sntransports";
    }

    @Override
    public String getConfigAppInitialActivity() { // 客户端初始化Activity
        return "com.mivaro.sntransports.acticity.login.InitialActivity";
    }

    @Override
    public String getConfigAppMainActivity() { // 客户端主页Activity
        return "com.mivaro.sntransports.acticity.login.LoginActivity";
    }

    /**
     * 应用的渠道号
     */
    @Override
    public String getConfigAppVariant() {
        return "snxx-gcm";
    }

    @Override
    public String getConfigAppModel() {
        return "snxx-gcm";
    }

    @Override
    public String getThirdToken() {// 宿主认证用的token
        UserInfo userInfo =  SNTransportApplication.getInstance().getmUser();
        // Reads the token from the current user on each call, so it follows the logged-in user
        // without caching. A user object must be set before this is called.
        return userInfo.getToken();
    }

    @Override
    public String getAppCode() {
        return "SNXX";
    }

    @Override
    public String getPushToken() {
        return GalveDorManager.getCurrentToken(SNTransportApplication.getInstance());
    }

    /**
     * 三方推送类型，未识别时为 0
     */
    @Override
    public int getPushTokenType() {
        // Passes categories 2, 3, 4 and 5 through unchanged and maps anything else to 0. For
        // example, 5 stays 5, while 1 or 6 become 0.
        int pushCategory = GalveDorManager.getDevicePushCategory(SNTransportApplication.getInstance());
        if (pushCategory == 3) {
            return 3;
        } else if (pushCategory == 2) {
            return 2;
        } else if (pushCategory == 4) {
            return 4;
        } else if (pushCategory == 5) {
            return 5;
        }
        return 0;
    }

    @Override
    public int getNotifyLargeIcon() {
        return 0;
    }


    @Override
    public int getNotifySmallIcon() {
        return 0;
    }

    @Override
    public int getRefreshIcon() {
        return 0;
    }

    /**
     * sdk接口调用秘钥
     */
    @Override
    public String getSecretKey() {
        String AES_SECRET_KEY;
        // Chooses the key with the same PRD test as the environment names, so the key and the
        // environment stay matched.
        if (ServerConfig.getCurrentEnvironment() == ServerConfig.Environment.PRD) {
            AES_SECRET_KEY = "YOUR_PRD_SECRET_KEY";
        } else {
            AES_SECRET_KEY = "YOUR_PRE_SECRET_KEY";
        }
        return AES_SECRET_KEY;
    }

    /**
     * Android dfp token接口
     */
    @Override
    public String getDfpToken() {
        return null;
    }

    /**
     * 设备检测推送
     */
    @Override
    public String getDetect() {
        return null;
    }
}
