/*
 * Builds the push server's endpoint URLs by appending a fixed path to a host chosen again on every
 * call, so a changed property or environment takes effect on the next URL built.
 */
package com.galvedor.lib.utils;

import com.galvedor.lib.GalveDorManager;

/**
 * The push server's addresses for the configured environment. The system property
 * "galvedor.server" (a base URL such as http://127.0.0.1:8080) is read before the fixed hosts.
 */
public class YxUrlUtils {

    public static final String SERVER_PROPERTY = "galvedor.server";

    private static final String HOST_PRD = "https://yxpush.galvedor.com";
    private static final String HOST_PRE = "https://yxpushpre.galvedor.com";
    private static final String HOST_XGPRE = "https://yxpushxgpre.galvedor.com";
    private static final String HOST_SIT = "https://yxpushsit.galvedor.com";

    /**
     * A non-empty property wins and is used as given, so a value ending in "/" yields
     * "//yxpush/..."; otherwise "prd", "sit" and "xgpre" map to their hosts and any other
     * environment, null included, falls to the pre host. Example: env "sit" and no property make
     * getYXSwitchUrl return the sit host followed by "/yxpush/pushSwitch".
     */
    private static String getHost() {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server != null && server.length() > 0) {
            return server;
        }
        String env = GalveDorManager.getEnvConfig();
        if ("prd".equals(env)) {
            return HOST_PRD;
        } else if ("sit".equals(env)) {
            return HOST_SIT;
        } else if ("xgpre".equals(env)) {
            return HOST_XGPRE;
        }
        return HOST_PRE;
    }

    public static String getYXGatherUrl() {
        return getHost() + "/yxpush/gatherDeviceInfo";
    }

    public static String getYXUserInfoGatherUrl() {
        return getHost() + "/yxpush/gatherUserInfo";
    }

    public static String getYXSwitchUrl() {
        return getHost() + "/yxpush/pushSwitch";
    }

    public static String getYXCollectUrl() {
        return getHost() + "/yxpush/collectPushInfo";
    }
}
