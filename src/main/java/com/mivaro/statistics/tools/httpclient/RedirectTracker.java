/*
 * Hooks the redirect handler so each redirect location lookup timestamps the thread's entry.
 * redirectEnd is overwritten on every redirect, so it holds the last one, while redirectStart is
 * set once, from the entry's start time, while it is still zero.
 */
package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.protocol.HttpContext;

/** 记录重定向时间的处理器 */
final class RedirectTracker extends DefaultRedirectHandler {

    final SNDefaultHttpClient client;
    RedirectTracker(SNDefaultHttpClient client) {
        this.client = client;
    }

    /** 获得重定向 */
    @Override
    public final URI getLocationURI(HttpResponse response, HttpContext context) throws ProtocolException {
        Logger.debug("----打印进入重定向时刻----");
        Logger.debug("mark getLocationURI");
        // The base class resolves the location first; if it throws, no time is recorded.
        URI uri = super.getLocationURI(response, context);
        Logger.debug("mark uri: " + uri);
        client.getEntry().redirectEnd = StatisticsUtils.nowMillis();
        if (client.getEntry().getRedirectStart() == 0) {
            client.getEntry().setRedirectStart(client.getEntry().getStartTime());
        }
        return uri;
    }

}
