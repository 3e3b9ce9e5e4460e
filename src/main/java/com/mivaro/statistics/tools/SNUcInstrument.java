/*
 * Static entry points for instrumenting UC WebViews. The loadUrl wrappers may set a proxy before
 * loading. setWebViewListener installs the statistics clients and shares one bridge between them.
 * quitWebView calls the page's quitWebView hook and drops the registration. mWebViewClientList
 * maps each WebView to its client, and its weak keys let an entry disappear once its WebView is
 * garbage-collected.
 */
package com.mivaro.statistics.tools;

import android.text.TextUtils;

import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.utils.ProxyUcSettings;
import com.uc.webview.export.WebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * [UCWebView 的内容时延检测]
 */
public class SNUcInstrument {

    /**
     * Read by quitWebView to find a WebView's client; writes happen inside a synchronized block on
     * this map.
     */
    public static WeakHashMap<WebView, JSUCWebViewClient> mWebViewClientList = new WeakHashMap<WebView, JSUCWebViewClient>();

    public static void loadUrl(WebView view,  String url){
        applyProxy(view,url);
        view.loadUrl(url);
    }

    public static void loadUrl(WebView view,  String url, Map<String, String> additionalHttpHeaders){
        applyProxy(view,url);
        view.loadUrl(url,additionalHttpHeaders);
    }

    private static void applyProxy(WebView view, String url) {

        // The proxy is set only when both MAAGlobal flags are true.
        if (!MAAGlobal.isWebViewFaster) {
            return;
        } else if (!MAAGlobal.isMAA_START_PROXY) {
            return;
        }

        ProxyUcSettings.setProxy(view, url);

    }

    /**
     * Installs the statistics WebViewClient and WebChromeClient on the given WebView.
     */
    public static WebView setWebViewListener(WebView webView, String webviewId, JSUCWebViewClient webViewClient, JSUCWebChromeClient webChromeClient) {

        // A null WebView is returned as is, without installing anything.
        if (webView == null) {
            return webView;
        }

        if (TextUtils.isEmpty(webviewId)) {
            webviewId = StatisticsUtils.getWebViewId(webView);
        }
        if (webViewClient == null) {
            webViewClient = new JSUCWebViewClient();
        }
        if (webChromeClient == null) {
            webChromeClient = new JSUCWebChromeClient();
        }

        // init has to run before getBridge below, or the chrome client would receive a null
        // bridge.
        webViewClient.init(webView, webviewId);

        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        // Both clients now share one bridge, so prompt-based calls and direct interface calls
        // reach the same buffers.
        webChromeClient.setBridge(webViewClient.getBridge());

        synchronized (mWebViewClientList) {
            mWebViewClientList.put(webView, webViewClient);
        }

        return webView;
    }




    /**
     * Notifies the page through its quitWebView hook and forgets the WebView's client.
     * @param webView 当前webview实例对象
     */
    public static void quitWebView(WebView webView) {
        // A WebView never registered through setWebViewListener returns here without running any
        // script.
        JSUCWebViewClient client = mWebViewClientList.get(webView);
        if (null == client) {
            return;
        }

        // The hook runs only if the scripts were injected for the current page.
        if (StatisticsUtils.needCollectWebview() && client.isPageLoadFinished()) {
            webView.loadUrl("javascript:if(typeof quitWebView==\"function\")quitWebView()");
        }
        synchronized (mWebViewClientList) {
            mWebViewClientList.remove(webView);
        }
    }

}
