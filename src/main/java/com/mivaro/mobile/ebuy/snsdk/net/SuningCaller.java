/*
 * A process-wide singleton for network calls. It owns one okhttp-backed HTTP stack and a Volley
 * queue that starts lazily and has no response cache. Each request is tagged with its task so
 * cancelRequests can drop them together. It forwards the url filter, connector, request listener
 * and okhttp switch to the stack, stores the page header key and url modifier for other code, and
 * writes public cookies into the stack's cookie store, which all requests share.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;
import com.mivaro.mobile.ebuy.snsdk.net.okhttp.SuningOkHttpStack;
import com.mivaro.mobile.ebuy.snsdk.net.task.SuningNetTask;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * 网络请求的调用者：持有请求队列、HTTP 栈（cookie 共享）、页面 header 名和 url 修改器。
 */
public class SuningCaller {

    private static final String TAG = "SuningCaller";
    private static final String DEFAULT_PAGE_HEADER_KEY = "pageName";
    /**
     * The leading dot lets the cookie match subdomains; addPublicCookie strips it only to build
     * the store's URI.
     */
    private static final String DEFAULT_COOKIE_DOMAIN = ".mivaro.com";

    private static SuningCaller sInstance;

    /**
     * Created once, with the caller, and shared by the queue, the cookie methods and every setter
     * that configures the stack.
     */
    private final SuningOkHttpStack mHttpStack;
    private RequestQueue mRequestQueue;
    /**
     * This is the name of the header that carries the page name; other code reads it through
     * getPageHeaderKey.
     */
    private String pageHeaderKey = DEFAULT_PAGE_HEADER_KEY;
    private HttpUrlModifier mHttpUrlModifier;

    private SuningCaller() {
        mHttpStack = new SuningOkHttpStack();
    }

    public static synchronized SuningCaller getInstance() {
        if (sInstance == null) {
            sInstance = new SuningCaller();
        }
        return sInstance;
    }

    /**
     * Synchronized so that concurrent first requests create and start only one queue. BasicNetwork
     * sends requests through mHttpStack, and NoCache keeps no responses.
     */
    private synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new NoCache(), new BasicNetwork(mHttpStack));
            mRequestQueue.start();
        }
        return mRequestQueue;
    }

    /**
     * Sends a request for a task. The task is the request's tag, so a cancel of the task cancels all
     * of its requests; {@code original} marks the task's first request (a redirect is not).
     */
    @SuppressWarnings("unchecked")
    public <T> void addToRequestQueue(Request<T> request, SuningNetTask<T> task, boolean original) {
        // A null request is ignored. A null task still lets the request go out, tagged with null.
        if (request == null) {
            return;
        }
        // The tag is set before queueing because cancelAll matches on it; the task also keeps the
        // request so it can track its first request against later ones.
        request.setTag(task);
        if (task != null) {
            task.setRequest(request, original);
        }
        SuningLog.d(TAG, "add request " + request.getUrl());
        getRequestQueue().add(request);
    }

    public void cancelRequests(final Object tag) {
        // Before the first request, no queue exists, so there is nothing to cancel; a null tag is
        // ignored as well.
        if (mRequestQueue != null && tag != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public String getPageHeaderKey() {
        return pageHeaderKey;
    }

    public void setPageHeaderKey(String pageHeaderKey) {
        this.pageHeaderKey = pageHeaderKey;
    }

    public HttpUrlModifier getHttpUrlModifier() {
        return mHttpUrlModifier;
    }

    public void setHttpUrlModifier(HttpUrlModifier httpUrlModifier) {
        this.mHttpUrlModifier = httpUrlModifier;
    }

    public SuningHurlStack.UrlFilter getTaskUrlFilter() {
        return mHttpStack.getUrlFilter();
    }

    public void setTaskUrlFilter(SuningHurlStack.UrlFilter urlFilter) {
        mHttpStack.setUrlFilter(urlFilter);
    }

    public void setHurlConnector(SuningHurlConnector connector) {
        mHttpStack.setHurlConnector(connector);
    }

    public void setRequestListener(SuningRequestListener listener) {
        mHttpStack.setRequestListener(listener);
    }

    public void setOkHttpEnabled(boolean enabled) {
        mHttpStack.setEnabled(enabled);
    }

    public OkHttpClient getOKHttpClient() {
        return mHttpStack.getOKHttpClient();
    }

    public void addPublicCookie(String name, String value) {
        addPublicCookie(name, value, DEFAULT_COOKIE_DOMAIN);
    }

    /** Puts a cookie for the domain into the shared store that every task's requests read. */
    public void addPublicCookie(String name, String value, String domain) {
        // A cookie with a null or empty name is skipped.
        if (name == null || name.length() == 0) {
            return;
        }
        // A null value becomes an empty string. Version 0 gives a Netscape-style cookie, and path
        // / covers the whole site.
        HttpCookie cookie = new HttpCookie(name, value == null ? "" : value);
        cookie.setDomain(domain);
        cookie.setPath("/");
        cookie.setVersion(0);
        // The store's URI uses the bare host: for example, .example.com becomes example.com, while
        // the cookie keeps the dotted domain.
        String host = domain == null ? "" : (domain.startsWith(".") ? domain.substring(1) : domain);
        // Any failure, including a host the URI rejects, is logged and the cookie is not stored.
        try {
            ((SuningHurlStack) mHttpStack).getCookieStore().add(new URI("http", host, "/", null), cookie);
        } catch (Exception e) {
            SuningLog.e(TAG, e);
        }
    }

    public List<HttpCookie> getCookies(URI uri) {
        // A null uri returns a new empty list rather than null.
        if (uri == null) {
            return new ArrayList<HttpCookie>();
        }
        return ((SuningHurlStack) mHttpStack).getCookieStore().get(uri);
    }

    /** 修改请求 url（例如切换环境） */
    public interface HttpUrlModifier {
        /**
         * Returns the url to request in place of the given one.
         */
        String performModify(String url);
    }
}
