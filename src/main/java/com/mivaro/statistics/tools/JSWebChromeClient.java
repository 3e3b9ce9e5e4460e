/*
 * Handles WebChromeClient callbacks for monitoring: when a page title arrives, it injects
 * imageload.js, plus the API<17 shim on old devices. Below API 17 it also decodes JSON prompt
 * messages into calls on SNJavaScriptBridge. setBridge must supply the bridge created by the
 * WebViewClient's init. While the bridge is null, bridge prompts fall through to default handling.
 */
package com.mivaro.statistics.tools;

import android.os.Build;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.mivaro.statistics.beans.JsBridgeMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class JSWebChromeClient extends WebChromeClient {

    /**
     * Null until setBridge is called; onJsPrompt checks it before dispatching.
     */
    private SNJavaScriptBridge bridge;

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        super.onReceivedTitle(webView, title);
        Logger.debug("onReceivedTitle time: " + StatisticsUtils.nowMillis());
        // Unlike onPageFinished there is no once-per-page guard, so every received title triggers
        // another injection.
        if (StatisticsUtils.needCollectWebview()) {
            if (Build.VERSION.SDK_INT < 17) {
                webView.loadUrl(StatisticsUtils.buildJsInjection(webView.getContext(), "addJavascriptInterface.js"));
            }
            webView.loadUrl(StatisticsUtils.buildJsInjection(webView.getContext(), "imageload.js"));
        }
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result) {
        // Below API 17 the bridge calls arrive as JSON prompt messages
        if (Build.VERSION.SDK_INT >= 17) {
            // On newer devices prompts are never bridge calls and get default handling.
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }

        try {
            // A message that is not JSON throws JSONException and goes to super, so ordinary
            // prompts keep working.
            JSONObject jsonObject = new JSONObject(message);
            String tag = jsonObject.getString("tag");
            // Only messages tagged "snJsBridge" are consumed; any other tag falls through to super
            // at the end.
            if ("snJsBridge".equals(tag)) {
                // The method key must be spelled "mothedName", exactly as the script sends it.
                String methodName = jsonObject.getString("mothedName");
                if (this.bridge == null) return super.onJsPrompt(webView, url, message, defaultValue, result);

                // Dispatch matches the JsBridgeMethod enum constant names. An unknown name calls
                // nothing but is still confirmed.
                if (JsBridgeMethod.onPushPageData.name().equals(methodName)) {
                    String webviewKey = jsonObject.getString("webviewKey");
                    String pageUrl = jsonObject.getString("pageUrl");
                    String timingData = jsonObject.getString("timingData");
                    this.bridge.onPushPageData(webviewKey, pageUrl, timingData);
                } else if (JsBridgeMethod.onPushResData.name().equals(methodName)) {
                    String webviewKey = jsonObject.getString("webviewKey");
                    String pageUrl = jsonObject.getString("pageUrl");
                    String timingData = jsonObject.getString("timingData");
                    this.bridge.onPushResData(webviewKey, pageUrl, timingData);
                } else if (JsBridgeMethod.onSaveResult.name().equals(methodName)) {
                    String webviewKey = jsonObject.getString("webviewKey");
                    this.bridge.onSaveResult(webviewKey);
                } else if (JsBridgeMethod.onCollectJsError.name().equals(methodName)) {
                    String webviewKey = jsonObject.getString("webviewKey");
                    String filename =jsonObject.getString("filename");
                    String msg =jsonObject.getString("msg");
                    String lineno = jsonObject.getString("lineno");
                    String colno = jsonObject.getString("colno");
                    String href =jsonObject.getString("href");
                    String stacks =jsonObject.getString("stacks");
                     this.bridge.onCollectJsError(webviewKey, filename,  msg, lineno, colno, href, stacks);
                } else if (JsBridgeMethod.logDebug.name().equals(methodName)) {
                    String debug = jsonObject.getString("debug");
                    this.bridge.logDebug(debug);
                } else if (JsBridgeMethod.onPushAjaxData.name().equals(methodName)) {
                    String webviewKey = jsonObject.getString("webviewKey");
                    String pageUrl = jsonObject.getString("pageUrl");
                    String timingData = jsonObject.getString("timingData");
                    // A missing or non-boolean isSampling throws JSONException, so the prompt goes
                    // to super without a bridge call.
                    boolean isSampling =  jsonObject.getBoolean("isSampling");
                    this.bridge.onPushAjaxData(webviewKey, pageUrl, timingData,isSampling);
                }
                // Confirming and returning true marks the prompt as handled, so no dialog is
                // shown.
                result.confirm();
                return true;
            }

        } catch (JSONException e) {
            Logger.error("JSWebChromeClient onJsPrompt:JSONException, " + e.getMessage());
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        } catch (Exception e) {
            Logger.error("JSWebChromeClient onJsPrompt:Exception, " + e.getMessage());
            return super.onJsPrompt(webView, url, message, defaultValue, result);
        }

        return super.onJsPrompt(webView, url, message, defaultValue, result);
    }

    public final void setBridge(SNJavaScriptBridge bridge) { this.bridge = bridge; }

}
