/*
 * Exposes four fixed channel id strings through static getters. The constants are private, so
 * callers depend on the getters rather than the values.
 */
package com.mivaro.mobile.yunxin.common.config;

/** Ids of the built-in after-sale service channels. */
public class YunxinChannelConfig {
    private static final String CHANNEL_ORDER = "YX_CHANNEL_ORDER";
    private static final String CHANNEL_INSTALLED = "YX_CHANNEL_INSTALLED";
    private static final String CHANNEL_RETURN = "YX_CHANNEL_RETURN";
    private static final String CHANNEL_ARBITRATION = "YX_CHANNEL_ARBITRATION";

    /**
     * The private constructor keeps the class from being instantiated; everything in it is static.
     */
    private YunxinChannelConfig() {
    }

    public static String getChannelOrder() { return CHANNEL_ORDER; }
    public static String getChannelInstalled() { return CHANNEL_INSTALLED; }
    public static String getChannelReturn() { return CHANNEL_RETURN; }
    public static String getChannelArbitrationId() { return CHANNEL_ARBITRATION; }
}
