/*
 * A java.net cookie manager that first stores response cookies as usual, then copies each
 * Set-Cookie and Set-Cookie2 value into the WebView cookie manager under the response uri, so web
 * pages and API calls share cookies.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * java.net 的 cookie 管理器，同时把收到的 Set-Cookie 写入 WebView 的 CookieManager，使网页与接口共享登录态。
 */
public class WebkitCookieManagerProxy extends CookieManager {

    public WebkitCookieManagerProxy(CookieStore store, CookiePolicy cookiePolicy) {
        super(store, cookiePolicy);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        // Storing happens first, so the java.net store is updated even when the WebView copy is
        // skipped or fails.
        super.put(uri, responseHeaders);
        if (uri == null || responseHeaders == null) {
            return;
        }
        try {
            // Obtaining the WebView manager can throw at runtime, which is why the whole copy sits
            // inside the try.
            android.webkit.CookieManager webkitManager = android.webkit.CookieManager.getInstance();
            for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
                String key = entry.getKey();
                // Header names are compared ignoring case; a null key, such as the status line's,
                // or a null value list is skipped.
                if (key == null || entry.getValue() == null
                        || !(key.equalsIgnoreCase("Set-Cookie") || key.equalsIgnoreCase("Set-Cookie2"))) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    // Each raw header value is passed whole, keyed by the full uri of the
                    // response.
                    webkitManager.setCookie(uri.toString(), value);
                }
            }
        } catch (RuntimeException e) {
            // no WebView on this device
            SuningLog.w("WebkitCookieManagerProxy", e);
        }
    }
}
