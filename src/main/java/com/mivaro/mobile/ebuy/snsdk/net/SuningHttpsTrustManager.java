/*
 * Builds a TLS socket factory from the platform's default key and trust managers, and falls back
 * to the default SSLSocketFactory if TLS setup fails.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * 调试时使用的 SSL 工厂（系统默认信任）。
 */
public class SuningHttpsTrustManager {

    public static SSLSocketFactory getDefaultSSLSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null arguments select the installed default key managers, trust managers and random
            // source.
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            SuningLog.e("SuningHttpsTrustManager", e);
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }
}
