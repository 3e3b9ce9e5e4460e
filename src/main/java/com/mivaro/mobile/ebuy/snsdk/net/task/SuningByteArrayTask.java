/*
 * Turns a subclass's method code, URL and name/value pairs into a Volley request that yields the
 * raw response bytes. getRequest builds a SuningByteArrayRequest whose body comes from
 * getPostBody, then adds the subclass headers, the page-name header under the key SuningCaller
 * supplies, and the body content type. onRedirect answers a redirect by queueing a new GET to the
 * given location through SuningCaller and returning true. onRetry adds only a log line to the
 * inherited retry handling.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningByteArrayRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public abstract class SuningByteArrayTask extends SuningNetTask<byte[]> {

	/*
	 * 一些请求相关的配置选项
	 */
	protected static final int METHOD_GET = 0;
	protected static final int METHOD_POST = 1;
	
	private static final String TAG = "SuningByteArrayTask";
	
	@Override
	protected boolean onRedirect(String location) {		
		SuningLog.d(TAG, "Location: " + location);
		// The redirected request is a GET with an empty body that reuses this task's response and
		// error listeners, so its result reaches the same callbacks. It carries only those
		// listeners and gets no headers.
		SuningByteArrayRequest redirectedRequest = new SuningByteArrayRequest(METHOD_GET, location, "", getResponseListener(), getErrorListener());
		SuningCaller.getInstance().addToRequestQueue(redirectedRequest, this, false);
		
		return true;
	}
	
	@Override
	public Request<byte[]> getRequest() {
		int method = getMethod();
		
		String url = getUrl();
		// With no URL there is nothing to send, so null is returned after logging.
		if (TextUtils.isEmpty(url)) {
			SuningLog.e("getRequest", "url is empty.");
			return null;
		}
		
		// The body is built for every method, GET included, and is an empty string when there are
		// no pairs.
		String requestBody = getPostBody();				
		
		SuningByteArrayRequest request = new SuningByteArrayRequest(method, url, requestBody, getResponseListener(), getErrorListener());
		request.addHeaders(getHeaders());
		request.addHeader(SuningCaller.getInstance().getPageHeaderKey(), getPageName());
		request.setBodyContentType(getBodyContentType());
		SuningLog.i(TAG, new StringBuffer(method == METHOD_GET ? "get" : "post")
				.append(" : ")
				.append(url)
				.append("\n")
				.append("request body : ")
				.append(requestBody)
				.toString());
		
		return request;
	}

	@Override
	protected void onRetry(int retryTimes, Request<byte[]> request) {
		super.onRetry(retryTimes, request);
		
		SuningLog.w(TAG, "Retry --- " + retryTimes + " , " + request.toString());
	}

	/**
	 * 请求的方法
	 * @return {@link #METHOD_GET} 或 {@link #METHOD_POST}
	 */
	public abstract int getMethod();
	
	/**
	 * 请求的 url
	 * @return 请求的 url 
	 */ 
	public abstract String getUrl();
	

	/**
	 * 发送请求的键值对
	 * @return 请求的键值对
	 */
	public abstract List<NameValuePair> getRequestBody();
	
	/**
	 * 请求post请求 相关参数内容
	 * @return 请求post请求 相关参数内容
	 */
	public String getPostBody() {
		List<NameValuePair> params = getRequestBody();
		return buildRequestBody(params);
	}
	
	/**
	 * Joins the pairs as name=value separated by '&', URL-encoding only the values as UTF-8. For
	 * example, [(q, "a b"), (n, null)] gives "q=a+b&n=". A null or empty list gives an empty
	 * string.
	 */
	private static String buildRequestBody(List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		
		StringBuffer sb = new StringBuffer();
		int size = params.size();
		for (int i = 0; i < size; ++i) {
			NameValuePair param = params.get(i);
			
			String value = param.getValue();
			if (TextUtils.isEmpty(value)) {
				value = "";
			}
			else {
				try {
					value = URLEncoder.encode(value, "utf-8");
				} catch (UnsupportedEncodingException e) {
					// If UTF-8 encoding is unavailable, the raw value is sent as is and the
					// request does not fail.
					SuningLog.w("buildRequestBody", e);
					value = param.getValue();
				}
			}
			
			sb.append(param.getName()).append('=').append(value);
			if (i < size - 1) {
				sb.append('&');
			}
		}
		
		return sb.toString();
	}
	
}
