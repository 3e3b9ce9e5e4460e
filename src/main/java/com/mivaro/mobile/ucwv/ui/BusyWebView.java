/*
 * Configures a WebView with JavaScript enabled and a client that forwards page-start, page-finish
 * and error events to an OnPageLoadListener. It also keeps its own stack of loaded urls, which
 * drives canGoBack and goBack instead of the engine's history. A YunXinCallBack and a
 * progress-display flag are stored for callers to read. Destroying the view drops the listeners
 * and history first, then detaches the client.
 */
package com.mivaro.mobile.ucwv.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.mivaro.mobile.ucwv.OnPageLoadListener;
import com.uc.webview.export.WebResourceError;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 业务网页视图：页面加载的各阶段交给 {@link OnPageLoadListener}，记录浏览历史以便后退，
 * 页面可经 {@link YunXinCallBack} 把结果交回在线客服。
 */
public class BusyWebView extends WebView {

    /**
     * Urls recorded by the two-argument loadUrl, oldest first; the last entry is the current page.
     */
    private final List<String> history = new ArrayList<String>();
    private OnPageLoadListener mOnPageLoadListener;
    private YunXinCallBack mYunXinCallBack;
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private boolean mEnableLoadingProgressShow = true;
    /**
     * True only while goBack is reloading the previous url, so that load is not recorded again.
     */
    private boolean mGoingBack;

    public BusyWebView(Context context) {
        super(context);
        init();
    }

    public BusyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The return values of the listener methods are ignored here; handleRedirect is not called
        // by this client.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mOnPageLoadListener != null) {
                    mOnPageLoadListener.onBeforePageLoad(view, url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mOnPageLoadListener != null) {
                    mOnPageLoadListener.onAfterPageLoad(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (mOnPageLoadListener != null) {
                    // This callback gives no numeric code, so -1 is passed; String.valueOf turns a
                    // null description into "null".
                    mOnPageLoadListener.onReceivedError(view, -1, String.valueOf(error.getDescription()),
                            String.valueOf(request.getUrl()));
                }
            }
        });
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        // javascript: calls, null urls and loads made during goBack are not recorded, so they
        // never become back targets.
        if (url != null && !url.startsWith("javascript:") && !mGoingBack) {
            history.add(url);
        }
        super.loadUrl(url, additionalHttpHeaders);
    }

    /**
     * At least two entries are needed: the current page and one to return to.
     */
    public boolean canGoBack() {
        return history.size() > 1;
    }

    /**
     * Drops the current url and loads the one before it. With history [A, B, C], C is removed and
     * B is loaded; the flag stops B from being appended again, so history stays [A, B].
     */
    public void goBack() {
        if (!canGoBack()) {
            return;
        }
        history.remove(history.size() - 1);
        mGoingBack = true;
        loadUrl(history.get(history.size() - 1));
        // Cleared right after the load call, so the next ordinary load is recorded again.
        mGoingBack = false;
    }

    public void setOnPageLoadListener(OnPageLoadListener listener) {
        this.mOnPageLoadListener = listener;
    }

    public void setOnYunXinCallBack(YunXinCallBack callBack) {
        this.mYunXinCallBack = callBack;
    }

    public YunXinCallBack getYunXinCallBack() {
        return mYunXinCallBack;
    }

    public void setEnableLoadingProgressShow(boolean enable) {
        this.mEnableLoadingProgressShow = enable;
    }

    public boolean isEnableLoadingProgressShow() {
        return mEnableLoadingProgressShow;
    }

    /** Drops the listeners and the history before the view is destroyed. */
    public void handleDestroy() {
        // After this, load events are no longer forwarded and canGoBack returns false until new
        // urls are recorded.
        mOnPageLoadListener = null;
        mYunXinCallBack = null;
        history.clear();
    }

    public void destroy() {
        handleDestroy();
        // Removes the forwarding client before the engine is destroyed.
        setWebViewClient(null);
        super.destroy();
    }

    /** A page hands a result back to the chat. */
    public interface YunXinCallBack {
        /**
         * Receives the result text a page hands back.
         */
        void onCallBack(String result);
    }
}
