/*
 * Builds the HttpURLConnection for each Volley request sent through this HurlStack, and installs a
 * process-wide cookie handler. The constructor makes a WebkitCookieManagerProxy that accepts all
 * cookies and sets it as the default CookieHandler, so HttpURLConnection traffic in the process
 * shares its cookies. createConnection passes the URL through an optional UrlFilter, then asks an
 * optional SuningHurlConnector for a connection, falling back to url.openConnection(). The filter
 * and connector are read on each call, so set them before requests are made.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HurlStack;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 苏宁HurlStack类，实现了createConnection方法，底层网络请求
 */
public class SuningHurlStack extends HurlStack {
	/** cookie管理 */
	private CookieManager mCookieManager;
	protected SuningRequestListener mRequestListener;//请求监听
	protected SuningHurlConnector mHurlConnector;//HttpURLConnection 构造器

	protected UrlFilter mUrlFilter;

	public SuningHurlStack() {
		super(null, null);// 使用系统默认的SSL信任处理
		mCookieManager = new WebkitCookieManagerProxy(null, CookiePolicy.ACCEPT_ALL);
		/**
		 * HttpURLConnection本身不会对cookie进行储存，因此需要设置默认的CookieHandler：
		 * 1）HttpURLConnection是否对cookie进行存储？ 存储：CookieManager cookieManager = new CookieManager();
		 * 不存储：CookieManager cookieManager = new CookieManager(null, CookiePolicy.ACCEPT_NONE);
		 * 2）cookie的采取策略 ACCEPT_ALL、ACCEPT_NONE、ACCEPT_ORIGINAL_SERVER .
		 */
		CookieHandler.setDefault(mCookieManager);
	}

	@Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
		// The filtered URL replaces the original for the connector, the https check and the
		// fallback open.
		if (mUrlFilter != null) {
			url = mUrlFilter.performFiltering(url);
		}

        HttpURLConnection urlConnection = null;//通过SuningHurlConnector构造
        if (mHurlConnector != null) {
        	urlConnection = mHurlConnector.createConnection(url);
        } 
        // The connector may also return null, which leads to the same fallback as having no
        // connector.
        if (urlConnection == null) {//未能通过mHurlConnector得到连接
        	urlConnection = (HttpURLConnection) url.openConnection();//则通过传入的url直接开启连接
        }
        urlConnection.setInstanceFollowRedirects(false);//重定向关闭
        // The cast below assumes an https URL yields an HttpsURLConnection.
        if (VolleyLog.DEBUG && "https".equals(url.getProtocol())) {//调试状态下针对https请求做特殊处理
        	final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        	((HttpsURLConnection) urlConnection).setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					SuningLog.w("SuningHurlStack.createConnection", "HostnameVerifier : " + hostname);
					// Only logs the host name and then delegates, so the verification result is
					// the same as the default verifier's.
					return defaultVerifier.verify(hostname, session);
				}
			});
        }
        return urlConnection;
	}

	public void setHurlConnector(SuningHurlConnector mHurlConnector) {
		this.mHurlConnector = mHurlConnector;
	}
	public void setRequestListener(SuningRequestListener listener) {
		mRequestListener = listener;
	}
	
	/**
	 * Package-private access to the cookies held by the manager installed as the default handler.
	 */
	CookieStore getCookieStore() {
		return mCookieManager.getCookieStore();
	}
	
	protected CookieManager getCookieManager() {
		return mCookieManager;
	}
	
	public void setUrlFilter(UrlFilter urlFilter) {
		mUrlFilter = urlFilter;
	}
	
	public final UrlFilter getUrlFilter() {
		return mUrlFilter;
	}
	/**
	 * The returned URL is used instead of the request URL and is dereferenced later, so it must
	 * not be null.
	 */
	public static interface UrlFilter {
		URL performFiltering(URL url);
	}
}
