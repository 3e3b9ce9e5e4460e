package com.mivaro.maa;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches and settings of the network acceleration proxy (MAA). It starts switched off: no proxy
 * host is known until setProxyParameter names one, so every request keeps its own route.
 */
public class MAAGlobal {

    public enum maa_status {
        OPEN, CLOSE
    }

    /** Values the HTTP entries record for a request sent through (or past) the proxy. */
    public static final String WHITE_FAST = "1";
    public static final String WHITE_NFAST = "0";

    public static int PROXY_PORT = 8080;
    public static volatile maa_status MAA_STATUS = maa_status.CLOSE;
    public static volatile maa_status MAA_STATUS_HTTPS = maa_status.CLOSE;
    public static volatile boolean isMAA_START_PROXY = false;
    public static volatile boolean isMAA_START_HTTPS = false;
    public static volatile boolean isMAAFilter = true;
    public static volatile boolean isMAAFilterHttps = true;
    public static volatile boolean isWebViewFaster = false;
    public static final List<String> whiteList = new ArrayList<>();
    public static final List<String> whiteListHttps = new ArrayList<>();

    private static String proxyHost;
    private static int proxyOrEncrypt;

    /**
     * "host" or "host:port" of the proxy; the proxy routes turn on once a host is known.
     */
    public static void setProxyParameter(String parameter) {
        if (parameter == null || parameter.length() == 0) {
            return;
        }
        int colon = parameter.lastIndexOf(':');
        if (colon > 0) {
            try {
                PROXY_PORT = Integer.parseInt(parameter.substring(colon + 1));
                proxyHost = parameter.substring(0, colon);
            } catch (NumberFormatException e) {
                proxyHost = parameter;
            }
        } else {
            proxyHost = parameter;
        }
        isMAA_START_PROXY = true;
        MAA_STATUS = maa_status.OPEN;
    }

    public static String getProxy() {
        return proxyHost;
    }

    /**
     * 0: plain, other values: the proxy's encrypted mode.
     */
    public static void setProxyOrEncrypt(int value) {
        proxyOrEncrypt = value;
    }

    public static int getProxyOrEncrypt() {
        return proxyOrEncrypt;
    }
}
