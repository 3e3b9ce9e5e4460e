/*
 * Extends the UC WebView WebChromeClient to inject monitoring scripts when a page title arrives
 * and, on API levels below 17, to take calls from page scripts through JavaScript prompt().
 * onReceivedTitle loads the script text built by StatisticsUtils.buildJsInjection into the view.
 * onJsPrompt parses prompt messages tagged "snJsBridge" and dispatches them to the
 * SNJavaScriptBridge set through setBridge. A prompt that is not such a message, or that arrives
 * while no bridge is set, goes to the default handling.
 */
package com.mivaro.statistics.tools;

import android.os.Build;

import com.mivaro.statistics.beans.JsBridgeMethod;
import com.uc.webview.export.JsPromptResult;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class JSUCWebChromeClient extends WebChromeClient {
    /**
     * Stays null until setBridge is called, and while it is null, bridge prompts fall through to
     * the superclass.
     */
    private SNJavaScriptBridge bridge;

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        Logger.debug("onReceivedTitle time: " + StatisticsUtils.nowMillis());
        // Scripts are injected only when StatisticsUtils.needCollectWebview() allows it, and again
        // on every title callback.
        if (StatisticsUtils.needCollectWebview()) {
            // addJavascriptInterface.js加入到SDK中
            if (Build.VERSION.SDK_INT < 17) {
                String initJS = StatisticsUtils.buildJsInjection(view.getContext(),
                        "addJavascriptInterface.js");
                view.loadUrl(initJS);
            }

            // 加载脚本
            String initJS = StatisticsUtils.buildJsInjection(view.getContext(), "imageload.js");
            view.loadUrl(initJS);

        }
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        // From API 17 on, every prompt goes to the default handling without being parsed.
        if(Build.VERSION.SDK_INT >= 17) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        try {
            // 利用了prompt方法拦截喊话，需要前端JS调用prompt时遵守一定的格式
            JSONObject jsonObject = new JSONObject(message);
            String tag = jsonObject.getString("tag");

            // 非SNJsBridge的调用直接交给客户端处理
            if (!"snJsBridge".equals(tag)) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            // The method is read from the key "mothedName" exactly; a message without that key
            // throws JSONException and goes to the default handler.
            String methodName = jsonObject.getString("mothedName");
            if (bridge == null) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
            // 匹配接口
            if (JsBridgeMethod.onPushPageData.name().equals(methodName)) {
                String webviewKey = jsonObject.getString("webviewKey");
                String pageUrl = jsonObject.getString("pageUrl");
                String timingData = jsonObject.getString("timingData");
                bridge.onPushPageData(webviewKey, pageUrl,  timingData);
            } else if (JsBridgeMethod.onPushResData.name().equals(methodName)) {
                String webviewKey = jsonObject.getString("webviewKey");
                String pageUrl = jsonObject.getString("pageUrl");
                String timingData = jsonObject.getString("timingData");
                bridge.onPushResData(webviewKey, pageUrl, timingData);
            } else if (JsBridgeMethod.onSaveResult.name().equals(methodName)) {
                String webviewKey = jsonObject.getString("webviewKey");
                bridge.onSaveResult(webviewKey);
            } else if (JsBridgeMethod.onCollectJsError.name().equals(methodName)) {
                String webviewKey = jsonObject.getString("webviewKey");
                String filename = jsonObject.getString("filename");
                String msg = jsonObject.getString("msg");
                String lineno = jsonObject.getString("lineno");
                String colno = jsonObject.getString("colno");
                String href = jsonObject.getString("href");
                String stacks = jsonObject.getString("stacks");
                bridge.onCollectJsError(webviewKey, filename, msg, lineno, colno, href, stacks);
            } else if (JsBridgeMethod.logDebug.name().equals(methodName)) {
                String debug = jsonObject.getString("debug");
                bridge.logDebug(debug);
            } else if (JsBridgeMethod.onPushAjaxData.name().equals(methodName)) {
                String webviewKey = jsonObject.getString("webviewKey");
                String pageUrl = jsonObject.getString("pageUrl");
                String timingData = jsonObject.getString("timingData");
                // isSampling is read as a boolean, while all the other fields are read as strings.
                boolean isSampling = jsonObject.getBoolean("isSampling");
                bridge.onPushAjaxData(webviewKey, pageUrl, timingData, isSampling);
            }
            // 确定回调
            result.confirm();
            return true;
        }catch(JSONException je) {
            Logger.error("JSUCWebChromeClient onJsPrompt:JSONException, " + je.getMessage());
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }catch(Exception e) {
            Logger.error("JSUCWebChromeClient onJsPrompt:Exception, " + e.getMessage());
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }


    public void setBridge(SNJavaScriptBridge bridge) {
        this.bridge = bridge;
    }
}
