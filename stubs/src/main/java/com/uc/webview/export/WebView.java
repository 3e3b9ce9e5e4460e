// Stand-in for the UC WebView SDK (a vendor renderer, not served): only the members the statistics
// WebView monitor calls. It renders nothing; loadUrl records the URL and tells the clients.
package com.uc.webview.export;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.HashMap;
import java.util.Map;

public class WebView extends FrameLayout {
    private final WebSettings settings = new WebSettings();
    private final Map<String, Object> interfaces = new HashMap<>();
    private WebViewClient webViewClient;
    private WebChromeClient webChromeClient;
    private String url;
    private String originalUrl;
    private int progress;

    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadUrl(String url) {
        loadUrl(url, null);
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith("javascript:")) {
            return;
        }
        if (originalUrl == null) {
            originalUrl = url;
        }
        this.url = url;
        progress = 0;
        if (webViewClient != null) {
            webViewClient.onPageStarted(this, url, null);
        }
        progress = 100;
        if (webViewClient != null) {
            webViewClient.onPageFinished(this, url);
        }
    }

    public String getUrl() { return url; }
    public String getOriginalUrl() { return originalUrl; }
    public int getProgress() { return progress; }
    public WebSettings getSettings() { return settings; }
    public void setWebViewClient(WebViewClient client) { webViewClient = client; }
    public void setWebChromeClient(WebChromeClient client) { webChromeClient = client; }
    public void addJavascriptInterface(Object object, String name) { interfaces.put(name, object); }
    public void removeJavascriptInterface(String name) { interfaces.remove(name); }

    /** Drops the page and the page's interfaces; the view is not to be used after this. */
    public void destroy() {
        url = null;
        interfaces.clear();
    }
}
