/*
 * Callbacks for the stages of a web page load: start, finish, redirect and error; each returns
 * true when the listener has handled the event itself.
 */
package com.mivaro.mobile.ucwv;

import com.uc.webview.export.WebView;

/**
 * 网页加载的监听：加载前、加载完、重定向和出错；返回 true 表示已自行处理。
 */
public interface OnPageLoadListener {

    boolean onBeforePageLoad(WebView webView, String url);

    boolean onAfterPageLoad(WebView webView, String url);

    boolean handleRedirect(WebView webView, String url);

    boolean onReceivedError(WebView webView, int errorCode, String description, String failingUrl);
}
