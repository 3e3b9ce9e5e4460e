/*
 * Collects performance data and load errors from a UC WebView. It injects monitoring scripts into
 * network pages once they fully load, and turns load and HTTP failures into WebViewErrorBean
 * records. init must run before use: it stores webViewId, enables JavaScript and DOM storage, and
 * creates the SNJavaScriptBridge registered as "snJsBridge". getBridge then hands that bridge to
 * the chrome client. pageLoadFinished is cleared in onPageStarted and set after injection, so
 * scripts go in at most once per navigation. SNUcInstrument.quitWebView reads the same flag.
 */
package com.mivaro.statistics.tools;

import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.mivaro.statistics.setting.StatisticsSetting;
import com.mivaro.statistics.beans.WebViewErrorBean;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * [JS UC WebViewClient 相关功能]
 */
public class JSUCWebViewClient extends WebViewClient {

    /**
     * Set by init even when collection is off, so error beans still carry the id; it stays null if
     * init was never called.
     */
    private String webViewId;
    /**
     * Stays null when collection is disabled or init fails before construction, and getBridge then
     * returns null.
     */
    private SNJavaScriptBridge bridge;
    /**
     * Prevents a second injection when onPageFinished fires more than once for the same page load.
     */
    private boolean pageLoadFinished;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        long t = StatisticsUtils.nowMillis();
        // Clearing the flag here lets the next full onPageFinished for this navigation inject the
        // scripts again.
        pageLoadFinished = false;
        Logger.debug("onPageStarted... [" + t + "] url :" + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Logger.debug("onPageFinished... time: " + StatisticsUtils.nowMillis() + ", getProgress: " + view.getProgress() + ", url: " + url);
        // The progress check skips an early onPageFinished (for example at progress 80) and waits
        // for the call that reports 100.
        if (StatisticsUtils.needCollectWebview() && view.getProgress() == 100) {
            // isNetworkUrl accepts only http and https URLs, so file or about:blank pages get no
            // scripts.
            if (!pageLoadFinished && URLUtil.isNetworkUrl(url)) {
                StatisticsSetting setting = StatisticsService.getInstance().getSetting();
                if (setting != null) {
                    // The config globals are issued before the main script. For example, latency
                    // 3000 and percent 10 produce "javascript: var
                    // _sn_webviewLatency=3000,_sn_perfpercent=10;". With no setting, this step is
                    // skipped.
                    view.loadUrl("javascript: var _sn_webviewLatency=" + setting.getWebViewLatency() + ",_sn_perfpercent=" + setting.getPerfPercent() + ";");
                }
                // init registers the bridge only on API 17 and above, so older devices load a shim
                // script instead. JSWebChromeClient.onJsPrompt decodes that shim's calls.
                if (Build.VERSION.SDK_INT < 17) {
                    view.loadUrl(StatisticsUtils.buildJsInjection(view.getContext(), "addJavascriptInterface.js"));
                }
                view.loadUrl(StatisticsUtils.buildJsInjection(view.getContext(), "sn_webview.js"));
                pageLoadFinished = true;
            }
        }
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {

        // Bean building sits inside the try, so a failure is only logged and super still runs.
        if (StatisticsService.getInstance().getSetting().isWebViewErrorCollectEnabled()) {
            try {
                WebViewErrorBean webViewErrorBean = new WebViewErrorBean();
                webViewErrorBean.setTime(StatisticsUtils.currentTimeString());
                webViewErrorBean.setWebViewId(webViewId);
                webViewErrorBean.setDeviceKey(StatisticsUtils.buildDeviceKey());
                // The error code stores the value after mapErrorCode, while the detail text keeps
                // the raw code and description.
                webViewErrorBean.setErrorCode(String.valueOf(StatisticsUtils.mapErrorCode(webResourceError.getErrorCode())));
                webViewErrorBean.setErrorMessage(webResourceError.getDescription().toString());
                webViewErrorBean.setErrorDetail("错误码:" + webResourceError.getErrorCode() + ", 错误名称:" + webResourceError.getDescription().toString());
                webViewErrorBean.setContextName(webView.getContext().getClass().getCanonicalName());
                webViewErrorBean.setUrl(webResourceRequest.getUrl().toString());
                // Beans matched by isFilteredError are dropped; all others are handed to
                // SNInstrumentation.
                if (!StatisticsUtils.isFilteredError(webViewErrorBean)) {
                    SNInstrumentation.SyncWebViewErrorList(webViewErrorBean);
                }
            } catch (Exception e) {
                Logger.error("JSUCWebViewClient onReceiveError happen Exception: " + e);
            }
        }
        super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {

        if (StatisticsService.getInstance().getSetting().isWebViewErrorCollectEnabled()) {
            try {
                String requestUrl = webResourceRequest.getUrl().toString();
                String originUrl = webView.getOriginalUrl();
                String errorType = "";
                String resourceType = "";
                // A failing URL other than the page itself is a sub-resource
                if (originUrl == null || webView.getUrl() == null || webView.getUrl().equals(requestUrl) || webView.getOriginalUrl().equals(requestUrl)) {
                    errorType = "page";
                } else {
                    errorType = "resource";
                    // resourceType comes from the normalized URL. When it stays empty, resourceUrl
                    // below is set to "".
                    resourceType = StatisticsUtils.getResourceType(StatisticsUtils.normalizeUrl(requestUrl));
                }
                WebViewErrorBean webViewErrorBean = new WebViewErrorBean();
                webViewErrorBean.setTime(StatisticsUtils.currentTimeString());
                webViewErrorBean.setWebViewId(webViewId);
                webViewErrorBean.setDeviceKey(StatisticsUtils.buildDeviceKey());
                webViewErrorBean.setUrl(webView.getUrl());
                webViewErrorBean.setContextName(webView.getContext().getClass().getCanonicalName());
                webViewErrorBean.setRequestMethod(webResourceRequest.getMethod());
                // Request and response header maps are stored as JSON object strings.
                webViewErrorBean.setRequestHeaders(new JSONObject(webResourceRequest.getRequestHeaders()).toString());
                webViewErrorBean.setResponseHeaders(new JSONObject(webResourceResponse.getResponseHeaders()).toString());
                webViewErrorBean.setStatusCode(String.valueOf(webResourceResponse.getStatusCode()));
                webViewErrorBean.setErrorMessage(webResourceResponse.getReasonPhrase());
                webViewErrorBean.setMimeType(webResourceResponse.getMimeType());
                webViewErrorBean.setErrorType(errorType);
                webViewErrorBean.setResourceType(resourceType);
                webViewErrorBean.setResourceUrl(!TextUtils.isEmpty(resourceType) ? StatisticsUtils.normalizeUrl(requestUrl) : "");
                int contentLength =0;
                try {
                    // available() gives only the bytes readable without blocking, not the full
                    // body size. It stays 0 when there is no stream or the read throws.
                    InputStream is = webResourceResponse.getData();
                    if (is != null) {
                        contentLength = is.available();
                    }
                } catch (IOException e){
                    Logger.error("JSUCWebViewClient get http content length happen exception: " + e);
                }
                 webViewErrorBean.setContentLength(String.valueOf(contentLength));
                if (!StatisticsUtils.isFilteredError(webViewErrorBean)) {
                    SNInstrumentation.SyncWebViewErrorList(webViewErrorBean);
                }
            } catch (Exception e) {
                Logger.error("JSUCWebViewClient onReceiveHttpError happen Exception: " + e);
            }
        }
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    /**
     * The id is stored before the early return, so error beans carry it even when no bridge is
     * created.
     */
    protected void init(WebView webView, String webViewId) {
        this.webViewId = webViewId;
        if (!StatisticsUtils.needCollectWebview()) {
            Logger.debug("No need collect webview, so not execute init");
            return;
        }
        try {
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            bridge = new SNJavaScriptBridge(webViewId);
            // On API 17 and above the bridge object is registered directly; older versions depend
            // on the prompt shim.
            if (Build.VERSION.SDK_INT >= 17) {
                webView.addJavascriptInterface(bridge, "snJsBridge");
            }

            // Drop interfaces the WebView may have registered on its own
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            }


        } catch (Exception e) {
            Logger.error("JSUcWebViewClient init failure, " + e.getMessage());
        }
    }

    public boolean isPageLoadFinished() { return pageLoadFinished; }

    public SNJavaScriptBridge getBridge() { return bridge; }
}
