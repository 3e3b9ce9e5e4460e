package com.mivaro.sntransports.acticity.secure;

import java.io.Serializable;

/**
 * One entry of the fake-location app blacklist (virtuPostBlacklist/checkBlacklist.action).
 */
public class AppInfoBean implements Serializable {
    private String packageName;
    private String appName;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
