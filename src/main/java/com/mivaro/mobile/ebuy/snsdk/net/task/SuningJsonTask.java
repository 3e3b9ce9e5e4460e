/*
 * Turns a subclass's method code, URL and name/value pairs into a Volley request whose result is a
 * JSONObject. getRequest builds a SuningJsonRequest whose body comes from getPostBody, then adds
 * the subclass headers, the page-name header under the key SuningCaller supplies, and the body
 * content type. onRedirect queues a GET to the redirect location through SuningCaller with the
 * same headers and returns true. onRetry only logs after the inherited retry handling.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.text.TextUtils;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.request.SuningJsonRequest;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 网络请求任务 <br>
 * 使用注意：子类覆写 {@link #onNetResponse(Object)} 方法时，必须处理网络结果内容，并返回 SuningNetResult 结果<br>
 * 
 */
public abstract class SuningJsonTask extends SuningNetTask<JSONObject> {

	/*
	 * 一些请求相关的配置选项
	 */
	protected static final int METHOD_GET = 0;
	protected static final int METHOD_POST = 1;
	
	private static final String TAG = "SuningJsonTask";
	
	@Override
	protected boolean onRedirect(String location) {		
		SuningLog.d(TAG, "Location: " + location);
		// The redirected request is a GET with an empty body that keeps this task's listeners. It
		// also gets the subclass headers and the page-name header, but not the body content type.
		SuningJsonRequest redirectedRequest = new SuningJsonRequest(METHOD_GET, location, "", getResponseListener(), getErrorListener());
		redirectedRequest.addHeaders(getHeaders());
		redirectedRequest.addHeader(SuningCaller.getInstance().getPageHeaderKey(), getPageName());
		SuningCaller.getInstance().addToRequestQueue(redirectedRequest, this, false);
		
		return true;
	}
	
	@Override
	protected void onRetry(int retryTimes, Request<JSONObject> request) {
		super.onRetry(retryTimes, request);
		
		SuningLog.w(TAG, "Retry --- " + retryTimes + " , " + request.toString());
	}

	@Override
	public Request<JSONObject> getRequest() {
		int method = getMethod();
		
		String url = getUrl();
		// An empty or null URL makes getRequest return null after logging, so no request object
		// exists for it.
		if (TextUtils.isEmpty(url)) {
			SuningLog.e("getRequest", "url is empty.");
			return null;
		}
		
		// The body is built for GET too; when getRequestBody returns null or an empty list it is
		// "".
		String requestBody = getPostBody();				
		
		SuningJsonRequest request = new SuningJsonRequest(method, url, requestBody, getResponseListener(), getErrorListener());
		request.addHeaders(getHeaders());
		request.addHeader(SuningCaller.getInstance().getPageHeaderKey(), getPageName());
		request.setBodyContentType(getBodyContentType());
		SuningLog.i(TAG, new StringBuilder(method == METHOD_GET ? "get" : "post")
				.append(" : ")
				.append(url)
				.append("\n")
				.append("request body : ")
				.append(requestBody)
				.toString());
		
		return request;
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
	 * Builds name=value pairs joined by '&', URL-encoding only the values as UTF-8. For example,
	 * [(a, "1 2"), (b, null)] gives "a=1+2&b=". A null or empty list gives "".
	 */
	private static String buildRequestBody(List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return "";
		}
		
		StringBuilder sb = new StringBuilder();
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
					// If UTF-8 encoding is unavailable, the value is sent unencoded instead of
					// failing the request.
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
