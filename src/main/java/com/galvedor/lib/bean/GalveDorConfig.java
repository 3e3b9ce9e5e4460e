/*
 * Holds the push library's settings: an app code, an environment name, switches for logging, a
 * toast, a notification-switch sync, one extra push channel and message encryption, plus a device
 * type and an exception callback. Callers normally fill a Builder and call build(), which copies
 * every Builder field into the private constructor. The config has only getters, so it does not
 * change once built. A public one-argument constructor sets just the environment and leaves every
 * other field at its declared default.
 */
package com.galvedor.lib.bean;

import android.text.TextUtils;

import com.galvedor.lib.inter.YxDeviceType;
import com.galvedor.lib.inter.YxExceptionCallback;

public class GalveDorConfig {

    private String appCode = "";
    /**
     * Default environment when neither setEnv nor the one-argument constructor supplies one;
     * setEnv gives this value only for the literal "xgpre".
     */
    private String envConfig = "xgpre";
    private boolean logDebug = true;//是否显示log日志
    private boolean showUmengToast = true;
    private boolean syncMeizuSwitch = true;//是否同步魅族系统通知栏开关
    private boolean supportOppoPush = false;//是否支持oppo推送
    private boolean supportEncrypt = false;//是否支持报文加密
    /**
     * Stays null unless the Builder's setDeviceType is called, so getDeviceType can return null
     * and readers must handle that; the same holds for callback.
     */
    private YxDeviceType deviceType = null;
    private YxExceptionCallback callback = null;

    public String getAppCode() {
        return appCode;
    }

    public String getEnvConfig() {
        return envConfig;
    }

    public boolean isShowLog() {
        return logDebug;
    }

    public boolean isShowUmengToast() {
        return showUmengToast;
    }

    public boolean isSyncMeizuSwitch() {
        return syncMeizuSwitch;
    }

    public boolean isSupportOppoPush() {
        return supportOppoPush;
    }

    public boolean isSupportEncrypt() {
        return supportEncrypt;
    }

    public YxDeviceType getDeviceType() {
        return deviceType;
    }

    public YxExceptionCallback getCallback() {
        return callback;
    }

    public static class Builder {

        private String appCode = "";
        private String envConfig = "xgpre";
        private boolean logDebug = true;
        private boolean showUmengToast = true;
        private boolean syncMeizuSwitch = true;//是否同步魅族系统通知栏开关
        private boolean supportOppoPush = false;//是否支持oppo推送
        private boolean supportEncrypt = false;//是否支持报文加密
        private YxDeviceType deviceType = null;
        private YxExceptionCallback callback = null;

        /**
         * appCode is stored as given, with no check for null or empty; this constructor is the
         * only way to set it on the Builder.
         */
        public Builder(String appCode) {
            this.appCode = appCode;
        }

        /**
         * Matches case-sensitively against the four names pre, prd, xgpre and sit, so for example
         * "PRD" or "uat" both end up as "pre".
         */
        public Builder setEnv(String env) {
            // 未知或为空的环境一律使用 pre
            if (TextUtils.isEmpty(env)) {
                envConfig = "pre";
            } else if ("pre".equals(env)) {
                envConfig = "pre";
            } else if ("prd".equals(env)) {
                envConfig = "prd";
            } else if ("xgpre".equals(env)) {
                envConfig = "xgpre";
            } else if ("sit".equals(env)) {
                envConfig = "sit";
            } else {
                envConfig = "pre";
            }

            return this;
        }

        public Builder showLog(boolean logDebug) {
            this.logDebug = logDebug;
            return this;
        }

        public Builder showUmengToast(boolean umengDebug) {
            showUmengToast = umengDebug;
            return this;
        }

        public Builder syncMeizuSwitch(boolean syncMeizuSwitch) {
            this.syncMeizuSwitch = syncMeizuSwitch;
            return this;
        }

        public Builder supportOppoPush(boolean supportOppoPush) {
            this.supportOppoPush = supportOppoPush;
            return this;
        }

        public Builder supportEncrypt(boolean supportEncrypt) {
            this.supportEncrypt = supportEncrypt;
            return this;
        }

        public Builder setDeviceType(YxDeviceType type) {
            deviceType = type;
            return this;
        }

        public Builder setExceptionCallback(YxExceptionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new config from the Builder's current values, so the Builder can be
         * changed and built again without affecting configs already built.
         */
        public GalveDorConfig build() {
            return new GalveDorConfig(this);
        }

    }

    /**
     * Only envConfig is set here, stored as given without the mapping setEnv applies; appCode
     * stays "" and deviceType and callback stay null.
     */
    public GalveDorConfig(String envConfig) {
        this.envConfig = envConfig;
    }

    private GalveDorConfig(Builder builder) {
        this.appCode = builder.appCode;
        this.envConfig = builder.envConfig;
        this.logDebug = builder.logDebug;
        this.showUmengToast = builder.showUmengToast;
        this.syncMeizuSwitch = builder.syncMeizuSwitch;
        this.supportOppoPush = builder.supportOppoPush;
        this.supportEncrypt = builder.supportEncrypt;
        this.deviceType = builder.deviceType;
        this.callback = builder.callback;
    }
}
