package com.mivaro.statistics.tools;

import android.text.TextUtils;
import android.webkit.WebView;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.SNCall;
import com.squareup.okhttp.SNInternal;
import com.squareup.okhttp.internal.Internal;
import com.mivaro.maa.GlobalContext;
import com.mivaro.maa.MAAGlobal;
import com.mivaro.maa.http.HttpOptimizer;
import com.mivaro.maa.utils.ProxySettings;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.beans.AjaxDataBean;
import com.mivaro.statistics.beans.BaseData;
import com.mivaro.statistics.beans.CodePerfInfo;
import com.mivaro.statistics.beans.JsErrorBean;
import com.mivaro.statistics.beans.WebViewErrorBean;
import com.mivaro.statistics.beans.WebViewInfo;
import com.mivaro.statistics.tools.context.CallWrapper;
import com.mivaro.statistics.tools.context.InternalWrapper;
import com.mivaro.statistics.tools.context.RequestTracker;
import com.mivaro.statistics.tools.httpclient.EntityWrapper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.Call;
import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.SNDns;
import okhttp3.SNInterceptor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SNInstrumentation {

	/**
	 * Entries from SyncHttpList whose request URL does not end in one of the resource suffixes;
	 * additions lock on this list itself.
	 */
	public static List<HttpInformationEntry> mHttpInfoList = new ArrayList<>();
	/**
	 * Error entries added by addErrorList; once more than 50 are counted, message 16 goes to the
	 * StatisticsService handler.
	 */
	public static List<HttpInformationEntry> mEHttpInfoList = new ArrayList<>();
	public static List<WebViewInfo> mWebViewInfoList = new ArrayList<>();
	/**
	 * JSON form of each WebViewErrorBean passed to SyncWebViewErrorList, which adds under a lock
	 * on this list.
	 */
	public static List<JSONObject> mWebViewErrorInfoList = new ArrayList<>();
	public static List<JsErrorBean> mJsErrorList = new ArrayList<>();
	public static List<AjaxDataBean> mAjaxErrorData = new ArrayList<>();
	public static final List<BaseData> mSocketList = new ArrayList<>();
	public static final List<CodePerfInfo> mCodePerfList = new ArrayList<>();
	/**
	 * Entries whose request URL ends in an image, script, style or swf suffix (jpg, gif, png, bmp,
	 * swf, js, css, webp), kept apart from mHttpInfoList.
	 */
	public static List<HttpInformationEntry> mRHttpInfoList = new ArrayList<>();
	/**
	 * Maps each WebView to the client installed by setWebViewListener; weak keys let a discarded
	 * WebView be collected without an explicit quitWebView. Writes lock on the map.
	 */
	public static WeakHashMap<WebView, JSWebViewClient> mWebViewClientList = new WeakHashMap<>();

	// 按请求的 hashCode 保存原始 call
	// The boxed key is held strongly, as nothing else refers to it; SNInterceptor removes the
	// entry when it takes the call.
	public static final HashMap<Integer, Call> callRequest = new HashMap<Integer, Call>();

	/**
	 * for URLConnection
	 */
	public static URLConnection openConnection(URL url) throws IOException {
		// Protocol is matched against the exact strings "https" and "http"; any other scheme skips
		// both optimizer checks.
		String str = url.getProtocol();
		// Uncollected URLs only get routing decided; the optimizers get a null entry, so nothing
		// records the fast flag.
		if (!StatisticsUtils.shouldCollect(url.toString())) {
			if (str.equals("https") && shouldUseHttpsOptimizer(url, null)) {
				// The https fast path returns the shared snMaaOkUrlFactory connection unwrapped,
				// because no entry exists on this branch.
				return GlobalContext.snMaaOkUrlFactory.open(url);
			} else if (str.equals("http") && shouldUseHttpOptimizer(url, null)) {
				// Plain http goes through the MAA HTTP proxy at MAAGlobal.getProxy() and
				// PROXY_PORT.
				return url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(MAAGlobal.getProxy(), MAAGlobal.PROXY_PORT)));
			} else {
				return url.openConnection();
			}
		} else {
			// Collected path: one entry per connection, handed to the wrapper that fills in timing
			// and status.
			HttpInformationEntry entry = new HttpInformationEntry();
			// Page info is captured when the connection opens, not when it completes.
			entry.setPageInfo();
			if (str.equals("https") && shouldUseHttpsOptimizer(url, entry)) {
				HttpURLConnection connection = GlobalContext.snMaaOkUrlFactory.open(url);
				// wrapHttpConnection keeps the HTTPS type, so callers can still cast the result to
				// HttpsURLConnection.
				return wrapHttpConnection(connection, entry);
			} else if (str.equals("http") && shouldUseHttpOptimizer(url, entry)) {
				return wrapConnection(url, new Proxy(Proxy.Type.HTTP, new InetSocketAddress(MAAGlobal.getProxy(), MAAGlobal.PROXY_PORT)), entry);
			} else {
				return wrapConnection(url, null, entry);
			}
		}
	}

	/**
	 * The caller's own proxy is always kept; neither optimizer is consulted, and setPageInfo is
	 * not called here, unlike the single-argument overload.
	 */
	public static URLConnection openConnection(URL url, Proxy proxy) throws IOException {
		if (!StatisticsUtils.shouldCollect(url.toString())) {
			return url.openConnection(proxy);
		} else {
			HttpInformationEntry entry = new HttpInformationEntry();
			return wrapConnection(url, proxy, entry);
		}
	}

	/**
	 * 1.get connection from url, the maybe https connection. 2.wrapper
	 * connection with HttpConnectionWrapper.
	 */
	private static URLConnection wrapConnection(URL url, Proxy proxy, HttpInformationEntry entry) throws IOException {
		URLConnection connection = null;
		if (proxy == null) {
			// With no proxy the default URL handler decides the connection class, which decides
			// the wrapper below.
			connection = url.openConnection();
		} else {
			connection = url.openConnection(proxy);
		}
		// HttpsURLConnection is tested first because it extends HttpURLConnection; reversing the
		// order would lose the HTTPS wrapper.
		if (connection instanceof HttpsURLConnection) {
			return new HttpsConnectionWrapper((HttpsURLConnection) connection, entry);
		} else if (connection instanceof HttpURLConnection) {
			return new HttpConnectionWrapper((HttpURLConnection) connection, entry);
		} else {
			// Connections that are not HTTP, such as file or jar URLs, come back unwrapped, and
			// the entry is dropped.
			return connection;
		}
	}

	/**
	 * 离开WebView时,通知页面并移除对应的客户端
	 */
	public static void quitWebView(WebView webView) {
		// The lookup runs without the map lock; only the removal below is synchronized.
		JSWebViewClient client = mWebViewClientList.get(webView);
		if (client != null) {
			if (StatisticsUtils.isWebViewCollectEnabled() && client.isPageLoadFinished()) {
				// The script calls quitWebView only if the page defines that function, so pages
				// without it are unaffected; it runs only when collection is on and the page
				// finished loading.
				String url = "javascript:if(typeof quitWebView==\"function\")quitWebView()";
				webView.loadUrl(url);
			}
			synchronized (mWebViewClientList) {
				// Removing the entry stops later quitWebView calls for this view from reaching the
				// page again.
				mWebViewClientList.remove(webView);
			}
		}
	}

	/**
	 * 设置客户端,传入参数为空,则设置默认值
	 */
	public static WebView setWebViewListener(WebView webView, String name, JSWebViewClient webViewClient, JSWebChromeClient webChromeClient) {
		if (webView == null) {
			// A null view is returned as is, and nothing is registered.
			return webView;
		}
		if (TextUtils.isEmpty(name)) {
			// An empty or null name falls back to the id StatisticsUtils derives from the view.
			name = StatisticsUtils.getWebViewId(webView);
		}
		// 默认客户端
		if (webViewClient == null) {
			webViewClient = new JSWebViewClient();
		}
		if (webChromeClient == null) {
			webChromeClient = new JSWebChromeClient();
		}
		// The view client is initialised with the view and name before being attached. The chrome
		// client then gets the same bridge object from it, so both clients report through one
		// bridge.
		webViewClient.init(webView, name);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		webChromeClient.setBridge(webViewClient.getBridge());
		synchronized (mWebViewClientList) {
			// Registering again for the same view replaces the earlier client, so quitWebView sees
			// only the latest one.
			mWebViewClientList.put(webView, webViewClient);
		}
		return webView;
	}

	/**
	 * webview load url
	 */
	public static void loadUrl(WebView webView, String url) {
		// The proxy is applied before loadUrl so the page's first request already uses it.
		setWebViewProxy(webView, url);
		webView.loadUrl(url);
	}

	/**
	 * webview load url with extraHeader
	 */
	public static void loadUrl(WebView webView, String url, Map<String, String> extraHeaders) {
		setWebViewProxy(webView, url);
		webView.loadUrl(url, extraHeaders);
	}

	/**
	 * webview post url
	 */
	public static void postUrl(WebView webView, String url, byte[] postData) {
		setWebViewProxy(webView, url);
		webView.postUrl(url, postData);
	}

	/**
	 * webview load data with base url
	 */
	public static void loadDataWithBaseURL(WebView webView, String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
		// The proxy decision is based on baseUrl; historyUrl and the inline data play no part in
		// it.
		setWebViewProxy(webView, baseUrl);
		webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
	}

	/**
	 * set webview proxy
	 */
	private static void setWebViewProxy(WebView view, String url) {
		// Both flags must be on: isWebViewFaster for WebViews in general and isMAA_START_PROXY for
		// the proxy itself.
		if (!MAAGlobal.isWebViewFaster) {
			return;
		}

		if (!MAAGlobal.isMAA_START_PROXY) {
			return;
		}

		ProxySettings.setProxy(view, url);
	}

	/**
	 * Wrapper of HttpClient Instrumentation. form
	 * <code>AbstractHttpClient.execute(HttpUriRequest)</code>
	 * 
	 * @param di
	 *            HttpClient object.
	 * @param request
	 *            HttpRequest object.
	 * @return Http Response.
	 */
	public static HttpResponse execute(HttpClient di, HttpUriRequest request) throws IOException {
		// Even uncollected requests pass through setClientRoutePlanner, with a null entry, so MAA
		// routing applies whether or not statistics are taken.
		if (!StatisticsUtils.shouldCollect(request.getURI().toString())) {
			setClientRoutePlanner(di, null, request);
			return di.execute(request);
		}

		// 初始化
		RequestTracker.clear();
		// Clearing first drops any tracker state left by an earlier request, so getOrCreate builds
		// a fresh entry for this one.
		HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();

		// Trace headers go on before routing and execution so they are part of the request that is
		// sent.
		addTraceHeaders(request, entry);

		try {
			// 设置RoutePlanner
			setClientRoutePlanner(di, entry, request);

			HttpResponse res = di.execute(request);

			// 请求完成,清除数据
			RequestTracker.clear();

			// processResponse sets the end time, status and headers and wraps the entity so the
			// body read is measured.
			return processResponse(res, entry);

		} catch (IOException e) {
			RequestTracker.clear();
			// getException returns the same IOException it was given, after recording it, so the
			// caller sees the original failure.
			throw getException(e, entry);
		}
	}

	/**
	 * Wrapper of HttpClient Instrumentation. form
	 * <code>AbstractHttpClient.execute(HttpHost, HttpRequest, HttpContext)</code>
	 * 
	 * @param str
	 *            HttpClient object.
	 * @param host
	 *            HttpHost object.
	 * @param request
	 *            HttpRequest object.
	 * @return Http Response.
	 */
	public static HttpResponse execute(HttpClient str, HttpHost host, HttpRequest request, HttpContext context) throws IOException {
		// host.toURI() has only scheme, host and port, so the collect decision for these overloads
		// ignores the request path.
		if (!StatisticsUtils.shouldCollect(host.toURI())) {
			setClientRoutePlanner(str, null, request);
			return str.execute(host, request, context);
		}

		// 初始化
		RequestTracker.clear();
		HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();

		// addHostTraceHeaders builds the recorded URL from the host plus the path of the request
		// line.
		addHostTraceHeaders(host, request, entry);

		try {
			// 设置RoutePlanner
			setClientRoutePlanner(str, entry, request);

			HttpResponse res = str.execute(host, request, context);

			// 请求完成,清除数据
			RequestTracker.clear();

			return processResponse(res, entry);

		} catch (IOException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		}

	}

	/**
	 * Wrapper of HttpClient Instrumentation. form
	 * <code>AbstractHttpClient.execute(HttpHost, HttpRequest, ResponseHandler&lt;? extends T&gt;, HttpContext)</code>
	 * 
	 * @param str
	 *            抽象的HttpClient
	 */
	public static <T> T execute(HttpClient str, HttpHost host, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException, ClientProtocolException {
		if (!StatisticsUtils.shouldCollect(host.toURI())) {
			setClientRoutePlanner(str, null, request);
			return (T) str.execute(host, request, responseHandler, context);
		}

		RequestTracker.clear();
		HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
		addHostTraceHeaders(host, request, entry);
		try {
			// 设置RoutePlanner
			setClientRoutePlanner(str, entry, request);

			// The response handler is wrapped rather than passed through processResponse; the
			// wrapper gets the entry and does the recording when the handler runs.
			T res = (T) str.execute(host, request, new ResponseHandlerWrapper(entry, responseHandler), context);
			RequestTracker.clear();
			return res;
		} catch (ClientProtocolException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		} catch (IOException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		}

	}

	/**
	 * Wrapper of HttpClient Instrumentation. form
	 * <code>AbstractHttpClient.execute(HttpHost, HttpRequest,ResponseHandler&lt;? extends T&gt;)</code>
	 * 
	 * @param str
	 *            HttpClient
	 * @param host
	 *            HttpHost
	 * @param request
	 *            HttpRequest
	 * @param responseHandler
	 *            <? extends T>
	 * @return <? extends T>
	 */
	public static <T> T execute(HttpClient str, HttpHost host, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException,
			ClientProtocolException {
		if (!StatisticsUtils.shouldCollect(host.toURI())) {
			// 设置RoutePlanner
			setClientRoutePlanner(str, null, request);
			return (T) str.execute(host, request, responseHandler);
		}
		RequestTracker.clear();
		HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
		addHostTraceHeaders(host, request, entry);
		try {
			// 设置RoutePlanner
			setClientRoutePlanner(str, entry, request);

			// Same wrapping as the context overload; with no HttpContext the client supplies its
			// default.
			T res = (T) str.execute(host, request, new ResponseHandlerWrapper(entry, responseHandler));
			RequestTracker.clear();
			return res;
		} catch (ClientProtocolException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		} catch (IOException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		}
	}

	/**
	 * Wrapper of HttpClient Instrumentation. form
	 * <code>AbstractHttpClient.execute(HttpHost, HttpRequest)</code>
	 * 
	 * @param str
	 *            抽象的HttpClient
	 */
	public static HttpResponse execute(HttpClient str, HttpHost host, HttpRequest request) throws IOException {
		if (!StatisticsUtils.shouldCollect(host.toURI())) {
			// 设置RoutePlanner
			setClientRoutePlanner(str, null, request);
			return str.execute(host, request);
		}
		RequestTracker.clear();
		HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
		addHostTraceHeaders(host, request, entry);
		try {
			// 设置RoutePlanner
			setClientRoutePlanner(str, entry, request);

			// Without a handler the raw response is returned after processResponse wraps its
			// entity.
			HttpResponse res = str.execute(host, request);
			RequestTracker.clear();
			return processResponse(res, entry);
		} catch (IOException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		}
	}

	/**
	 * Wrapper of HttpClient Instrumentation. form
	 * <code>AbstractHttpClient.execute(HttpUriRequest, HttpContext)</code>
	 * 
	 * @param str
	 *            抽象的HttpClient
	 */
	public static HttpResponse execute(HttpClient str, HttpUriRequest request, HttpContext context) throws IOException {
		if (!StatisticsUtils.shouldCollect(request.getURI().toString())) {
			// 设置RoutePlanner
			setClientRoutePlanner(str, null, request);
			return str.execute(request, context);
		}
		RequestTracker.clear();
		HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
		addTraceHeaders(request, entry);
		try {
			// 设置RoutePlanner
			setClientRoutePlanner(str, entry, request);

			// The caller's HttpContext is passed through unchanged; only the route planner and
			// headers are changed.
			HttpResponse res = str.execute(request, context);
			RequestTracker.clear();
			return processResponse(res, entry);
		} catch (ClientProtocolException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		} catch (IOException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		}
	}

	/**
	 * Wrapper of HttpClient Instrumentation. form
	 * <code>AbstractHttpClient.execute(HttpUriRequest, ResponseHandler&lt;? extends T&gt;, HttpContext)</code>
	 * 
	 * @param str
	 *            HttpClient
	 * @param request
	 *            HttpUriRequest
	 * @param responseHandler
	 *            <? extends T>
	 * @param context
	 *            HttpContext
	 * @return <? extends T>
	 */
	public static <T> T execute(HttpClient str, HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException,
			ClientProtocolException {
		if (!StatisticsUtils.shouldCollect(request.getURI().toString())) {
			// 设置RoutePlanner
			setClientRoutePlanner(str, null, request);
			return (T) str.execute(request, responseHandler, context);
		}
		RequestTracker.clear();
		HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
		addTraceHeaders(request, entry);
		try {
			// 设置RoutePlanner
			setClientRoutePlanner(str, entry, request);

			// The result type comes from the caller's handler; ResponseHandlerWrapper only sits
			// between the response and it.
			T res = (T) str.execute(request, new ResponseHandlerWrapper(entry, responseHandler), context);
			RequestTracker.clear();
			return res;
		} catch (ClientProtocolException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		} catch (IOException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		}
	}

	/**
	 * Wrapper of HttpClient Instrumentation. form
	 * <code>AbstractHttpClient.execute(HttpUriRequest, ResponseHandler&lt;? extends T&gt;)</code>
	 * 
	 * @param str
	 *            HttpClient
	 * @param request
	 *            HttpUriRequest
	 * @param responseHandler
	 *            <? extends T>
	 * @return <? extends T>
	 */
	public static <T> T execute(HttpClient str, HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException, ClientProtocolException {
		if (!StatisticsUtils.shouldCollect(request.getURI().toString())) {
			// 设置RoutePlanner
			setClientRoutePlanner(str, null, request);
			return (T) str.execute(request, responseHandler);
		}
		RequestTracker.clear();
		HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
		addTraceHeaders(request, entry);
		try {
			// 设置RoutePlanner
			setClientRoutePlanner(str, entry, request);

			// Same flow as the context overload, without a context.
			T res = (T) str.execute(request, new ResponseHandlerWrapper(entry, responseHandler));
			RequestTracker.clear();
			return res;
		} catch (ClientProtocolException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		} catch (IOException e) {
			RequestTracker.clear();
			throw getException(e, entry);
		}
	}

	/**
	 * 如果配置开启了maa，则按照此配置处理，否则不处理
	 */
	private static void setClientRoutePlanner(HttpClient client, HttpInformationEntry entry, HttpRequest request) {
		// Nothing happens unless the proxy is switched on globally.
		if (!MAAGlobal.isMAA_START_PROXY) {
			return;
		}
		// Only a DefaultHttpClient can have its route planner replaced; other HttpClient
		// implementations keep their routing.
		if (client instanceof DefaultHttpClient) {
			if (MAAGlobal.MAA_STATUS != MAAGlobal.maa_status.CLOSE) {
				DefaultHttpClient dClient = (DefaultHttpClient) client;
				// The planner is replaced only while the current one is a
				// ProxySelectorRoutePlanner. The new planner is set on the client itself, so it
				// stays for the client's later requests, carrying this call's entry and request.
				if (dClient.getRoutePlanner() instanceof ProxySelectorRoutePlanner) {
					dClient.setRoutePlanner(new MaaProxyRoutePlanner(client.getConnectionManager().getSchemeRegistry(), entry, request));
				}
			}

		}
	}

	/**
	 * for HttpGet,HttpPost
	 */
	private static void addTraceHeaders(final HttpUriRequest request, HttpInformationEntry entry) {
		// setHeader replaces any header with the same name, so a request executed twice carries
		// one trace id, not two.
		request.setHeader(entry.getHiro_trace_id_key(), entry.getHiro_trace_id());
		request.setHeader(entry.getHiro_trace_type_key(), entry.getHiro_trace_type());
		entry.setPageInfo();
		Header[] allheader = request.getAllHeaders();
		// The header list is taken after the trace headers are set, so the recorded list includes
		// them; it is stored in the List's toString form.
		if (request.getAllHeaders().length > 0) {
			entry.setRequestHead(Arrays.asList(allheader).toString());
		}
		final URI uri = request.getURI();
		String url = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
		entry.setRequestHostUrl(url);

	}

	/**
	 * Same scheme, authority and path form as addTraceHeaders, for java.net.URL; getAuthority
	 * keeps the port and any user info.
	 */
	public static void getRequestInfo(final URL uri, HttpInformationEntry entry) {
		String url = uri.getProtocol() + "://" + uri.getAuthority() + uri.getPath();
		entry.setRequestHostUrl(url);
	}

	/**
	 * for HttpPost,HttpGet
	 */
	private static void addHostTraceHeaders(final HttpHost host, final HttpRequest request, HttpInformationEntry entry) {
		request.setHeader(entry.getHiro_trace_id_key(), entry.getHiro_trace_id());
		request.setHeader(entry.getHiro_trace_type_key(), entry.getHiro_trace_type());
		entry.setPageInfo();
		Header[] allheader = request.getAllHeaders();
		if (allheader != null && allheader.length > 0) {
			entry.setRequestHead(Arrays.asList(allheader).toString());
		}

		if (host == null || request == null) {
			return;
		}

		// The host URI gives scheme, host and port, and the request line supplies the path, which
		// may be relative or absolute.
		String requestHostUrl = host.toURI();
		String request_port = request.getRequestLine().getUri();

		try {
			URL url = new URL(requestHostUrl);
			URI uri = new URI(request_port);
			String str = url.getProtocol() + "://" + url.getAuthority() + uri.getPath();
			entry.setRequestHostUrl(str);

		} catch (MalformedURLException e) {
			// If either part cannot be parsed, the bare host URI is recorded, so the entry still
			// has a URL that SyncHttpList can check.
			entry.setRequestHostUrl(requestHostUrl);

		} catch (URISyntaxException e) {
			entry.setRequestHostUrl(requestHostUrl);

		}
	}

	/**
	 * Process Http Response. It will set properties into httpInformationEntry.
	 */
	protected static HttpResponse processResponse(HttpResponse response, HttpInformationEntry httpInformationEntry) {
		// The end time is set even for a null response, and the entry is still synced below.
		httpInformationEntry.setEndTime(StatisticsUtils.nowMillis());
		if (null == response) {
			// do nothing
		} else {
			int statusCode = response.getStatusLine().getStatusCode();
			httpInformationEntry.setStatusCode(Integer.toString(statusCode));
			// Here the first-packet end time is the moment the status line is read, as execute has
			// already returned.
			httpInformationEntry.setFirstPkgEnd(StatisticsUtils.nowMillis());
			// For 5xx responses the body is read in full into exceptionInfo. It is then put back
			// with its original bytes and content type so the caller can still read it. If reading fails, the
			// original entity is wrapped instead.
			if (statusCode >= 500) {
				HttpEntity entity = response.getEntity();
				try {
					byte[] body = EntityUtils.toByteArray(entity);
					// getContentCharSet returns null when the content type has no charset, and
					// UTF-8 is then used to decode the body for exceptionInfo.
					String charset = EntityUtils.getContentCharSet(entity);
					ByteArrayEntity newEntity = new ByteArrayEntity(body);
					newEntity.setContentType(entity.getContentType());
					newEntity.setContentEncoding(entity.getContentEncoding());
					String respInfo = new String(body, charset != null ? charset : "UTF-8");
					httpInformationEntry.setExceptionInfo(respInfo);
					response.setEntity(new EntityWrapper(newEntity, httpInformationEntry));
				} catch (ParseException e) {
					response.setEntity(new EntityWrapper(response.getEntity(), httpInformationEntry));
				} catch (IOException e) {
					response.setEntity(new EntityWrapper(response.getEntity(), httpInformationEntry));
				}

			} else {
				response.setEntity(new EntityWrapper(response.getEntity(), httpInformationEntry));
			}

			// Only the header values are kept, not their names; each is followed by a semicolon.
			StringBuffer bf = new StringBuffer("");

			for (int i = 0; i < response.getAllHeaders().length; i++) {
				bf.append(response.getAllHeaders()[i].getValue());
				bf.append(";");

			}

			String header_data = bf.toString();
			if (header_data != null) {
				// Any '|' in a value becomes a space, so the stored string never contains '|'.
				if (header_data.contains("|")) {
					header_data = header_data.replace("|", " ");
				}
				if (header_data.length() > 0) {
					// The trailing semicolon is cut: values text/html and 12 give "text/html;12".
					// An empty header list stays empty.
					header_data = header_data.substring(0, header_data.length() - 1);
				}

			}

			Logger.debug("response.getAllHeaders()=" + header_data);

			httpInformationEntry.setResponseHead(header_data);
			// Only the first Content-Length header is stored, as its raw string; without one the
			// length is left unset.
			if (0 != response.getHeaders("Content-Length").length) {
				httpInformationEntry.setResponseLength(response.getHeaders("Content-Length")[0].getValue());
			}
		}
		// Filtered entries are still timed and wrapped, but they never reach the shared lists.
		if (!StatisticsUtils.isFiltered(httpInformationEntry)) {
			SyncHttpList(httpInformationEntry);
		}

		return response;
	}

	/**
	 * Get HttpURLConnection with HttpData for okhttp
	 */
	public static HttpURLConnection open(OkUrlFactory okurlfactory, URL url) throws IOException {
		HttpURLConnection connection = null;
		// A null factory, client or URL yields null instead of an exception.
		if (okurlfactory == null || okurlfactory.client() == null || url == null) {
			return null;
		} else {
			Proxy proxy = okurlfactory.client().getProxy();
			ProxySelector selecter = okurlfactory.client().getProxySelector();
			// MAA routing is only considered when the client has neither a proxy nor a proxy
			// selector; otherwise the caller's network setup is left alone.
			if (proxy == null && selecter == null) {
				String str = url.getProtocol();
				if (!StatisticsUtils.shouldCollect(url.toString())) {
					if (str.equals("https") && shouldUseHttpsOptimizer(url, null)) {
						connection = GlobalContext.snMaaOkUrlFactory.open(url);
					} else if (str.equals("http") && shouldUseHttpOptimizer(url, null)) {
						// The proxy is set on a clone, not on the caller's factory, so only this
						// connection uses it.
						OkUrlFactory f = okurlfactory.clone();
						setFactoryProxy(f);
						connection = f.open(url);
					} else {
						connection = okurlfactory.open(url);
					}
					return connection;
				} else {
					HttpInformationEntry httpInformationEntry = new HttpInformationEntry();
					// The URL is recorded before opening, so the entry has it even when no
					// optimizer applies.
					getRequestInfo(url, httpInformationEntry);
					HttpURLConnection urlConnection;
					if (str.equals("https") && shouldUseHttpsOptimizer(url, httpInformationEntry)) {
						// HTTPS collected requests use the shared fast factory in place of the
						// caller's own factory.
						urlConnection = GlobalContext.snMaaOkUrlFactory.open(url);
					} else {
						if (str.equals("http") && shouldUseHttpOptimizer(url, httpInformationEntry)) {
							okurlfactory = okurlfactory.clone();
							setFactoryProxy(okurlfactory);
						}
						urlConnection = okurlfactory.open(url);
					}
					// Both branches converge here so every collected connection is wrapped with
					// its entry.
					connection = wrapHttpConnection(urlConnection, httpInformationEntry);
				}
			} else {
				// 已经设置了代理，不走maa代理 HttpUrlFactory 抛出需要包装的 HttpConnection
				if (!StatisticsUtils.shouldCollect(url.toString())) {
					connection = okurlfactory.open(url);
					return connection;
				} else {
					HttpInformationEntry httpInformationEntry = new HttpInformationEntry();
					getRequestInfo(url, httpInformationEntry);
					// The caller's factory, with its own proxy settings, opens the connection;
					// only the wrapping is added.
					connection = okurlfactory.open(url);
					connection = wrapHttpConnection(connection, httpInformationEntry);
				}
			}

		}
		return connection;
	}

	private static HttpURLConnection wrapHttpConnection(HttpURLConnection connection, HttpInformationEntry entry) {
		// HTTPS is checked first so an HTTPS connection keeps its type after wrapping.
		if (connection instanceof HttpsURLConnection) {
			return new HttpsConnectionWrapper((HttpsURLConnection) connection, entry);
		} else {
			return new HttpConnectionWrapper(connection, entry);
		}
	}

	private static Proxy setFactoryProxy(OkUrlFactory okurlfactory) {
		String HOSTIP = MAAGlobal.getProxy();
		// With no proxy host the factory is left unchanged and null is returned, so the connection
		// opens directly.
		if (TextUtils.isEmpty(HOSTIP)) {
			return null;
		}
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(HOSTIP, MAAGlobal.PROXY_PORT));
		// The proxy is set on the factory's client, so it applies to every connection that factory
		// opens afterwards.
		okurlfactory.client().setProxy(proxy);
		return proxy;
	}

	/**
	 * 记录异常信息，返回传入的异常
	 */
	public static IOException getException(IOException e, HttpInformationEntry httpInformationEntry) {
		// The end time is set before fillExceptionInfo so the entry records how long the request
		// ran until it failed.
		httpInformationEntry.setEndTime(StatisticsUtils.nowMillis());
		StatisticsUtils.fillExceptionInfo(httpInformationEntry, e);

		if (!StatisticsUtils.isFiltered(httpInformationEntry)) {
			SyncHttpList(httpInformationEntry);
		}
		// Returning the argument lets callers write throw getException(e, entry).
		return e;

	}

	/**
	 * The method is synchronized on the class, so entries from different threads are sorted one at
	 * a time; the list locks guard other users of the lists.
	 */
	public synchronized static void SyncHttpList(HttpInformationEntry entry) {
		// 判断是否关闭，如果关闭 不做任何逻辑
		if (StatisticsService.getInstance().getConfig().getHttpCollectMode() == 0) {
			// Collect mode 0 turns off all HTTP collection, including the error list.
			return;
		}

		Logger.debug("isHttpErrorSamp == " + StatisticsService.getInstance().getConfig().isHttpErrorSamp());
		Logger.debug("isCollectionAllError == " + StatisticsService.getInstance().getConfig().isCollectionAllError());

		String status = entry.getStatusCode();

		// With error sampling on, an entry counts as an error when it has an exception code, has
		// no status, or has a status of 400 or more.
		if (StatisticsService.getInstance().getConfig().isHttpErrorSamp()) {
			if ("".equals(entry.getExceptionCode())) {
				if ("".equals(status) || TextUtils.isEmpty(status)) {

					addErrorList(entry);
				} else {
					// For example, status "404" is added to the error list and "200" is not.
					if (Integer.valueOf(status).intValue() >= 400) {
						addErrorList(entry);
					}
				}
			} else {
				addErrorList(entry);
			}
		}

		// The URL checks come after error sampling, so an entry without a valid URL can still
		// reach the error list.
		if (TextUtils.isEmpty(entry.getRequestHostUrl())) {
			return;
		}
		if (!StatisticsUtils.isValidHostUrl(entry.getRequestHostUrl())) {
			return;
		}

		// Mode 1 keeps every URL; any other non-zero mode keeps only URLs that match the white
		// list.
		if (StatisticsService.getInstance().getConfig().getHttpCollectMode() != 1) {
			if (!isInUrlWhiteList(entry.getRequestHostUrl())) {
				return;
			}
		}

		int sr1 = mRHttpInfoList.size();
		int sr2 = mHttpInfoList.size();
		// The recorded URL has no query, so the suffix test sees the path end: .../logo.png goes
		// to the resource list and .../api/items to the main list.
		if (entry.getRequestHostUrl().endsWith("jpg") || entry.getRequestHostUrl().endsWith("gif") || entry.getRequestHostUrl().endsWith("png")
				|| entry.getRequestHostUrl().endsWith("bmp") || entry.getRequestHostUrl().endsWith("swf") || entry.getRequestHostUrl().endsWith("js")
				|| entry.getRequestHostUrl().endsWith("css") || entry.getRequestHostUrl().endsWith("webp")) {
			synchronized (mRHttpInfoList) {
				mRHttpInfoList.add(entry);
				sr1 = sr1 + 1;
			}
		} else {
			synchronized (mHttpInfoList) {
				mHttpInfoList.add(entry);
				sr2 = sr2 + 1;
			}
		}

		// The counts come from the sizes read before adding, plus one; for example 60 resources
		// and 40 others plus a new entry give 101, which sends message 1.
		if ((sr1 + sr2) > 100) {
			StatisticsService.getInstance().getHandler().sendEmptyMessage(1);
		}
	}

	private static boolean isInUrlWhiteList(String url) {
		// Patterns are matched against the normalized URL, not the raw one.
		String targetUrl = StatisticsUtils.normalizeUrl(url);
		Map<String, String> urlWiterList = StatisticsService.getInstance().getConfig().getUrlWhiteList();
		if (urlWiterList == null || urlWiterList.isEmpty()) {
			return false;
		}
		boolean isMatched = false;
		// The keys are regular expressions and the values are not used; the loop runs over a copy
		// of the key set.
		HashSet<String> regExSet = new HashSet<String>(urlWiterList.keySet());
		for (String regEx : regExSet) {
			try {
				Pattern pt = Pattern.compile(regEx);
				Matcher matcher = pt.matcher(targetUrl);
				// matches() needs the whole URL to match, so a pattern for just a host fails
				// against a full URL unless it ends in something like .*.
				isMatched = matcher.matches();
			} catch (Exception e) {
				// A pattern that does not compile is logged and skipped, and the loop goes on to
				// the next one.
				Logger.error("urlWiterList.Pattern url:" + targetUrl + " regEx:" + regEx + " excMessage:" + e.getMessage());
			}
			if (isMatched)
				return true;
		}
		return false;
	}

	private static void addErrorList(HttpInformationEntry entry) {
		// The count is the size read before locking, plus one; above 50 sends message 16, and
		// again for each later entry until the list is drained.
		int serror = mEHttpInfoList.size();
		synchronized (mEHttpInfoList) {
			mEHttpInfoList.add(entry);
			serror = serror + 1;
			Logger.debug("mEHttpexeInfoList = " + mEHttpInfoList.size());
		}
		if (serror > 50) {
			StatisticsService.getInstance().getHandler().sendEmptyMessage(16);
		}
	}

	/**
	 * 是否通过 https 加速访问该地址
	 */
	private static boolean shouldUseHttpsOptimizer(URL url, HttpInformationEntry httpInformationEntry) {
		boolean start = true;
		// 最快地址获取失败的话直接走原地址
		if (url != null & MAAGlobal.isMAA_START_HTTPS) {
			// The host is kept so the white list can match either the full URL or just the host.
			String shost = url.getHost().toString();
			// A closed HTTPS MAA status turns the fast path off, whatever the white list says.
			if (MAAGlobal.MAA_STATUS_HTTPS == MAAGlobal.maa_status.CLOSE) {
				start = false;
				return start;
			}
			// When HTTPS filtering is on, the URL must appear in whiteListHttps as the full URL
			// string or as the host.
			if (!MAAGlobal.whiteListHttps.contains(url.toString()) && MAAGlobal.isMAAFilterHttps) {
				if (!MAAGlobal.whiteListHttps.contains(shost)) {
					start = false;
					return start;
				}
			}
			// The final answer comes from HttpOptimizer's fastest-DNS check for this URL.
			start = HttpOptimizer.isFastestDNSOpenHttps(url);
		} else {
			start = false;
			return start;
		}

		// The fast flag is recorded only when the checks reach the end; every early return above
		// leaves the entry's flag unset.
		if (httpInformationEntry != null) {

			if (start) {
				httpInformationEntry.setMaaFast(MAAGlobal.WHITE_FAST);
			} else {
				httpInformationEntry.setMaaFast(MAAGlobal.WHITE_NFAST);
			}

		}
		return start;
	}

	/**
	 * 是否通过 http 代理加速访问该地址
	 */
	static boolean shouldUseHttpOptimizer(URL url, HttpInformationEntry httpInformationEntry) {
		// 最快地址获取失败的话直接走原地址
		boolean start = true;
		// Requires a URL and the global proxy switch; otherwise false with no flag recorded.
		if (url != null && MAAGlobal.isMAA_START_PROXY) {
			String shost = url.getHost().toString();

			if (MAAGlobal.MAA_STATUS == MAAGlobal.maa_status.CLOSE) {
				start = false;
				return start;
			}
			// Same white-list rule as the HTTPS check, against whiteList and isMAAFilter.
			if (!MAAGlobal.whiteList.contains(url.toString()) && MAAGlobal.isMAAFilter) {
				if (!MAAGlobal.whiteList.contains(shost)) {
					start = false;
					return start;
				}
			}
			// The HTTP decision uses HttpOptimizer.isFastestDNSOpen, not the HTTPS variant.
			start = HttpOptimizer.isFastestDNSOpen(url);
		} else {
			start = false;
			return start;
		}

		if (httpInformationEntry != null) {
			if (start) {
				httpInformationEntry.setMaaFast(MAAGlobal.WHITE_FAST);
			} else {
				httpInformationEntry.setMaaFast(MAAGlobal.WHITE_NFAST);
			}
		}

		return start;
	}

	/**
	 * Wrapper of OkHttpClient, change from OkHttpClient.newCall(Request)
	 */
	public static com.squareup.okhttp.Call newCall(OkHttpClient paramOkHttpClient, Request paramRequest) {
		// Uncollected requests get the client's own call with no wrapper.
		if (!StatisticsUtils.shouldCollect(paramRequest.urlString())) {
			return paramOkHttpClient.newCall(paramRequest);
		}

		// 避免重复设置
		if (!(Internal.instance instanceof SNInternal)) {
			// SNInternal wraps whatever Internal.instance was before, and the type check keeps it
			// from being wrapped twice.
			Internal.instance = new SNInternal(Internal.instance);
		}
		// Collected requests get an SNCall built from the client and request, with null as the
		// third argument.
		return new SNCall(paramOkHttpClient, paramRequest, null);
	}

	public static okhttp3.OkHttpClient initOKHttpClient3() {

		// Uses the default builder: SNInterceptor, SNDns with no delegate, and ProxySelectorImpl.
		return SNInstrumentation.newBuilder3().build();
	}

	/**
	 * 供外部自己创建okHttpClient使用
	 * */
	@Deprecated
	public static okhttp3.OkHttpClient buildOKHttpClient3(okhttp3.OkHttpClient.Builder builder) {
		// With OkHttp collection off, the caller's builder is built unchanged.
		if (!StatisticsUtils.isOkHttpCollectEnabled()) {
			Logger.debug("[sxm,okhttp3], not need collect");
			return builder.build();
		}
		// 避免重复设置
		if (!(okhttp3.internal.Internal.instance instanceof InternalWrapper)) {
			// InternalWrapper is installed at most once, wrapping the previous Internal.instance.
			okhttp3.internal.Internal.instance = new InternalWrapper(okhttp3.internal.Internal.instance);
		}

		// SNInterceptor 不在末尾时先移除，再重新添加到末尾
		boolean needAdd = true;
		// The builder's interceptor list is modified in place. Only the first SNInterceptor found
		// is considered: if it is last it stays, otherwise it is removed and a new one is added at
		// the end.
		List<Interceptor> interceptors = builder.interceptors();
		for (int i = 0; i < interceptors.size(); i++) {
			Interceptor interceptor = interceptors.get(i);
			if (interceptor instanceof SNInterceptor) {
				if (i == (interceptors.size() - 1)) {
					needAdd = false;
				} else {
					builder.interceptors().remove(interceptor);
				}
				break;
			}
		}
		okhttp3.OkHttpClient client = null;
		if (needAdd) {
			Logger.debug("sxm, okhttp3 needAdd interceptor");
			final SNInterceptor sxmInterceptor = new SNInterceptor();
			// A client is built once here only to read the caller's Dns, which SNDns then wraps.
			Dns callerDns = builder.build().dns();
			client = builder.addInterceptor(sxmInterceptor).dns(new SNDns(callerDns)).build();
			// The interceptor is given the finished client so it knows which client it belongs to.
			sxmInterceptor.setHttpClient(client);
		} else {
			// When SNInterceptor was already last, the Dns is not wrapped again.
			client = builder.build();
		}
		return client;
	}

	public static okhttp3.OkHttpClient.Builder newBuilder3() {
		return newBuilder3(null);
	}

	public static okhttp3.OkHttpClient.Builder newBuilder3(Dns dns) {
		// 避免重复设置
		if (!(okhttp3.internal.Internal.instance instanceof InternalWrapper)) {
			okhttp3.internal.Internal.instance = new InternalWrapper(okhttp3.internal.Internal.instance);
		}
		// The returned builder already has SNInterceptor, SNDns around the given Dns (null is
		// allowed) and ProxySelectorImpl; the caller can add more before build.
		return new okhttp3.OkHttpClient.Builder().addInterceptor(new SNInterceptor()).dns(new SNDns(dns)).proxySelector(new ProxySelectorImpl());
	}

	/**
	 * Wrapper of OKHttpClient, change from OkHttpClient.newCall(Request)
	 * 
	 * @return Call
	 */
	public static Call newCall3(okhttp3.OkHttpClient paramOkHttpClient, okhttp3.Request paramRequest) {
		if (!StatisticsUtils.shouldCollect(paramRequest.url().toString())) {
			return paramOkHttpClient.newCall(paramRequest);
		}

		// 避免重复设置
		if (!(okhttp3.internal.Internal.instance instanceof InternalWrapper)) {
			// Installed here too, so calls made through clients from other builders still pass
			// through InternalWrapper.
			okhttp3.internal.Internal.instance = new InternalWrapper(okhttp3.internal.Internal.instance);
		}

		// 为已有的 SNInterceptor 设置当前 client
		List<Interceptor> interceptors = paramOkHttpClient.interceptors();
		// Every SNInterceptor in the client is pointed at this client; a client without one gets
		// no interceptor here.
		for (int i = 0; i < interceptors.size(); i++) {
			Interceptor interceptor = interceptors.get(i);
			if (interceptor instanceof SNInterceptor) {
				((SNInterceptor) interceptor).setHttpClient(paramOkHttpClient);
			}
		}

		Call call = paramOkHttpClient.newCall(paramRequest);
		// The caller receives the CallWrapper; the unwrapped call is what callRequest keeps.
		CallWrapper wrapper = new CallWrapper(call);

		// 按请求的 hashCode 保存原始 call
		synchronized (callRequest) {
			// A later request whose hashCode is equal replaces the earlier entry.
			callRequest.put(paramRequest.hashCode(), call);
		}

		return wrapper;
	}

	/**
	 * Wrapper of OKHttpClient, but will copy a new OKHttpClient .
	 * 
	 * @return Call
	 */
	@Deprecated
	public static Call newCall3Fake(okhttp3.OkHttpClient paramOkHttpClient, okhttp3.Request paramRequest) {
		if (!StatisticsUtils.shouldCollect(paramRequest.url().toString())) {
			return paramOkHttpClient.newCall(paramRequest);
		}

		// 避免重复设置
		if (!(okhttp3.internal.Internal.instance instanceof InternalWrapper)) {
			okhttp3.internal.Internal.instance = new InternalWrapper(okhttp3.internal.Internal.instance);
		}

		// SNInterceptor 不在末尾时先移除，再重新添加到末尾
		boolean needAdd = true;
		okhttp3.OkHttpClient sxmClient = null;
		// Each call builds a new client from the caller's client, so the caller's client itself is
		// never changed.
		okhttp3.OkHttpClient.Builder builder = paramOkHttpClient.newBuilder();
		List<Interceptor> interceptors = paramOkHttpClient.interceptors();
		for (int i = 0; i < interceptors.size(); i++) {
			Interceptor interceptor = interceptors.get(i);
			if (interceptor instanceof SNInterceptor) {
				if (i == (interceptors.size() - 1)) {
					// SNInterceptor 放在末端
					needAdd = false;
				} else {
					// Only the builder copy loses the SNInterceptor; the caller's interceptor list
					// is untouched.
					builder.interceptors().remove(interceptor);
				}
				break;
			}
		}

		if (needAdd) {
			final SNInterceptor sxmInterceptor = new SNInterceptor();
			// SNDns wraps the caller's Dns, and the interceptor is bound to the new client, not to
			// the caller's.
			sxmClient = builder.addInterceptor(sxmInterceptor).dns(new SNDns(paramOkHttpClient.dns())).build();
			sxmInterceptor.setHttpClient(sxmClient);
		} else {
			sxmClient = builder.build();
		}
		// The call comes from the copied client, so the interceptors and DNS it uses are the
		// copy's.
		Call call = sxmClient.newCall(paramRequest);
		CallWrapper wrapper = new CallWrapper(call);
		// 按请求的 hashCode 保存原始 call
		synchronized (callRequest) {
			callRequest.put(paramRequest.hashCode(), call);
		}
		return wrapper;
	}

	/**
	 * collect webview error info
	 */
	public static void SyncWebViewErrorList(WebViewErrorBean wveb) {
		synchronized (mWebViewErrorInfoList) {
			// The bean is stored as its JSON form right away, and the bean itself is not kept.
			mWebViewErrorInfoList.add(wveb.toJson());
			// Once more than 10 are held, every further addition sends message 4 again until the
			// list is drained.
			if (mWebViewErrorInfoList.size() > 10) {
				StatisticsService.getInstance().getHandler().sendEmptyMessage(4);
			}
		}
	}

}
