package com.mivaro.mobile.yunxin.depend;

/** What the IM plugin needs to know about its host app (YunXinConfig answers for this app). */
public interface IYunXinConfig {
    String getAppEnvService();
    String getAppEnvClient();
    String getConfigAppName();
    String getConfigAppPackage();
    String getConfigAppInitialActivity();
    String getConfigAppMainActivity();
    String getConfigAppVariant();
    String getConfigAppModel();
    String getThirdToken();
    String getAppCode();
    String getPushToken();
    int getPushTokenType();
    int getNotifyLargeIcon();
    int getNotifySmallIcon();
    int getRefreshIcon();
    String getSecretKey();
    String getDfpToken();
    String getDetect();
}
