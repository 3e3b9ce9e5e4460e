/*
 * Chooses a route per URI through the ProxySelector hook: an HTTP proxy at the host and port given
 * by MAAGlobal when all conditions hold, otherwise a direct connection.
 */
package com.mivaro.statistics.tools;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.http.HttpOptimizer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

/**
 * Sends OkHttp requests through the acceleration proxy when it is on for the URL, else directly.
 */
public class ProxySelectorImpl extends ProxySelector {

    @Override
    public List<Proxy> select(URI uri) {
        try {
            // Only lowercase plain http qualifies, so https goes direct; the scheme is checked
            // before toURL, and a failure in toURL or in building the address falls back to
            // NO_PROXY.
            if (uri != null && MAAGlobal.isMAA_START_PROXY && MAAGlobal.MAA_STATUS != MAAGlobal.maa_status.CLOSE
                    && "http".equals(uri.getScheme()) && HttpOptimizer.isFastestDNSOpen(uri.toURL())) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                        new InetSocketAddress(MAAGlobal.getProxy(), MAAGlobal.PROXY_PORT)));
            }
        } catch (MalformedURLException | IllegalArgumentException e) {
            Logger.debug("proxy select: " + e);
        }
        return Collections.singletonList(Proxy.NO_PROXY);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress address, IOException exception) {
        // Only logs and changes no state, so the next select decides as before.
        Logger.debug("proxy connect failed: " + uri + " " + exception);
    }
}
