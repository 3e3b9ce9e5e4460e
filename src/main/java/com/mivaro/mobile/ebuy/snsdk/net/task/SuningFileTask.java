/*
 * Uploads a multipart form with OkHttp on a background thread and hands the converted result back
 * on the main thread. execute checks state and URL, builds the request from subclass-supplied
 * headers, text pairs, files and byte arrays, and derives a client with 30-second timeouts and
 * redirects on. It then marks the task running and starts a thread that runs run. run performs the
 * blocking call, turns the response into a SuningNetResult through onNetResponse or
 * onNetErrorResponse, and posts it to a main-looper handler. The handler calls the result listener
 * and then onFinished. A canceled task posts nothing.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.message.NameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传请求的 Task <br>
 * 使用注意：子类覆写onNetResponse()和onNetErrorResponse()方法时，必须处理网络结果内容，并返回SuningNetResult结果<br>
 * 
 */
public abstract class SuningFileTask implements Runnable {

	public static final int TL_TYPE_NONE = 0;
	public static final int TL_TYPE_NORMAL = 1;
	public static final int TL_TYPE_FOLLOW_UP = 2;

	public static final String NAME_FILE_DEF = "file";

	/**
	 * 上传文件请求需要使用的媒体格式
	 */
	public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

	/*
	 * 一些请求相关的配置选项
	 */
	protected static final String METHOD_POST = "POST";
	protected static final String METHOD_PUT = "PUT";

	/**
	 * Built once when the class loads, from the OS release, the default locale's language and the
	 * device model. It is public and not final, so whatever value it holds when buildRequest runs
	 * is what gets sent.
	 */
	public static String USER_AGENT = "Mozilla/5.0(Linux; U;SNEBUY-APP;SNCLIENT; Android "
			+ Build.VERSION.RELEASE + "; "
			+ Locale.getDefault().getLanguage() + "; "
			+ Build.MODEL
			+ ") AppleWebKit/533.0 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";
	/**
	 * 请求 header <br>
	 * 一些常用或有特殊需求的header名及对应的值参见 {@link com.mivaro.mobile.ebuy.snsdk.net.SuningNetTaskConstants}
	 */
	private final Map<String, String> mHeaders = new HashMap<String, String>();
	// 与请求关联的关联的调用对象
	private Call mRequestCall;

	private int id;
	private Object mTag = null;
	private boolean mCanceled = false;
	/**
	 * Set by onStart before the worker thread starts and cleared by onFinished or onCanceled.
	 * execute refuses to start while it is true, which prevents a duplicate upload, but a finished
	 * task may execute again.
	 */
	private boolean isRunning;

	private OnResultListener onResultListener;
	private LifecycleCallbacks lifecycleCallbacks;
	private ProgressListener progressListener;

	// 一些异步请求页面显示的链接
	private int loadingType = TL_TYPE_NORMAL;
	private boolean loadingCancelable = false;

	/**
	 * Stays null until setPageName is called; until then buildRequest drops the page-name header,
	 * because null header values are skipped.
	 */
	private String pageName;

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	/**
	 * 获取与请求关联的 tag
	 * 
	 * @return 与请求关联的 tag
	 */
	public Object getTag() {
		return mTag;
	}

	/**
	 * 设置与请求关联的 tag
	 * 
	 * @param tag
	 *            与请求关联的 tag
	 */
	public void setTag(Object tag) {
		this.mTag = tag;
	}

	/**
	 * 获取埋点数据上报所需的页面名字
	 * 
	 * @return 页面名字
	 */
	public String getPageName() {
		return pageName;
	}

	/**
	 * 设置埋点数据上报所需的页面名字
	 * 
	 * @param pageName
	 *            页面名字
	 */
	public void setPageName(String pageName) {
		this.pageName = pageName;
		if (this.pageName == null) {
			this.pageName = "";
		}
	}

	/**
	 * 取消这个任务的执行请求
	 */
	public void cancel() {
		// Only the first call has any effect, so onCanceled and its lifecycle callback fire at
		// most once. They run on the thread that called cancel.
		if (isCanceled()) {
			return;
		}

		mCanceled = true;
		// 取消这个任务的请求
		if( mRequestCall != null ){
			// The flag is set before the call is cancelled. A blocked execute in run then throws
			// an IOException, which run drops because it sees the task as canceled.
			mRequestCall.cancel();
		}

		onCanceled();
	}

	public void setLifecycleCallbacks(LifecycleCallbacks lifecycleCallbacks) {
		this.lifecycleCallbacks = lifecycleCallbacks;
	}

	public final void setOnResultListener(OnResultListener onResultListener) {
		this.onResultListener = onResultListener;
	}
	
	public final void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	/**
	 * 请求方法开启
	 */
	protected void onStart() {
		this.isRunning = true;
		if (null != lifecycleCallbacks) {
			lifecycleCallbacks.onStart(this);
		}
	}

	/**
	 * 请求被取消
	 */
	protected void onCanceled() {
		this.isRunning = false;
		if (null != lifecycleCallbacks) {
			lifecycleCallbacks.onCanceled(this);
		}
	}

	/**
	 * 发生异常后重新请求的实现
	 * 
	 * @param retryTimes
	 *            重试次数
	 * @param request
	 *            请求对象
	 */
	protected void onRetry(int retryTimes, Request request) {

	}

	/**
	 * 请求完成 <br>
	 * 子类如果覆写了此方法，需要调用 super.onFinished()
	 */
	protected void onFinished() {
		this.isRunning = false;
		if (null != lifecycleCallbacks) {
			lifecycleCallbacks.onFinished(this);
		}
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public void setLoadingType(int loadingType) {
		this.loadingType = loadingType;
	}

	public int getLoadingType() {
		return loadingType;
	}

	public void setLoadingCancelable(boolean cancelable) {
		loadingCancelable = cancelable;
	}

	public boolean isLoadingCancelable() {
		return loadingCancelable;
	}

	/**
	 * 结果回调监听器
	 */
	public interface OnResultListener {

		/**
		 * 返回请求结果
		 * 
		 * @param task
		 *            请求任务
		 * @param result
		 *            请求结果
		 */
		void onResult(SuningFileTask task, SuningNetResult result);
	}

	/**
	 * 声明周期回调监听
	 */
	public interface LifecycleCallbacks {

		/**
		 * 请求开始时调用
		 * 
		 * @param task
		 *            请求任务
		 */
		void onStart(SuningFileTask task);

		/**
		 * 请求取消时调用
		 * 
		 * @param task
		 *            请求任务
		 */
		void onCanceled(SuningFileTask task);

		/**
		 * 请求完成时调用
		 * 
		 * @param task
		 *            请求任务
		 */
		void onFinished(SuningFileTask task);
	}

	/**
	 * 上传进度监听
	 */
	public interface ProgressListener {
		
		/**
		 * 
		 * @param currentLength	当前写入的字节长度
		 * @param totalLength	总长度
		 * @param done			是否已全部写入
		 */
		void update(long currentLength, long totalLength, boolean done);
		
		void exception(Exception e);
	}

	/**
	 * Delivers worker-thread results to the main looper while holding the task only weakly, so a
	 * pending message does not keep the task alive. If the task has been collected, the message is
	 * dropped and no callbacks run.
	 */
	private static class TaskHandler extends Handler {

		WeakReference<SuningFileTask> mmTaskReference;

		TaskHandler(Looper looper, SuningFileTask task) {
			super(looper);
			mmTaskReference = new WeakReference<SuningFileTask>(task);
		}

		@Override
		public void handleMessage(Message msg) {
			SuningFileTask task = mmTaskReference.get();
			if (task != null) {
				task.handleMessage(msg);
			}
		}
	}

	/**
	 * Bound to the main looper, so handleMessage, the result listener and onFinished all run on
	 * the main thread.
	 */
	private Handler mHandler = new TaskHandler(Looper.getMainLooper(), this);

	/**
	 * 执行上传任务
	 */
	public final void execute() {
		if (isRunning() || isCanceled()) {
			SuningLog.w(this, "is running or is canceled.");
			return;
		}

		final String url = getUrl();
		if (TextUtils.isEmpty(url)) {
			SuningLog.e(this, "url is empty.");
			return;
		}

		// A null request means the multipart body could not be built. execute then returns before
		// onStart, so no callback ever fires.
		Request request = buildRequest(url);
		if (request == null) {
			return;
		}

		OkHttpClient okHttpClient = SuningCaller.getInstance().getOKHttpClient();
		// The derived client shares the settings of SuningCaller's client but gets its own
		// 30-second connect, read and write timeouts, leaving the shared client unchanged.
		OkHttpClient.Builder okHttpClientBuilder = okHttpClient.newBuilder();
		okHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);
		okHttpClientBuilder.readTimeout(30, TimeUnit.SECONDS);
		okHttpClientBuilder.writeTimeout(30, TimeUnit.SECONDS);

		// If the shared client has turned off either kind of redirect, both plain and TLS
		// redirects are turned on for this upload.
		if (!okHttpClient.followRedirects() || !okHttpClient.followSslRedirects())
			okHttpClientBuilder.followRedirects(true).followSslRedirects(true);
		mRequestCall = okHttpClientBuilder.build().newCall(request);

		onStart();

		new Thread(this).start();

	}

	/**
	 * The URL goes through SuningCaller's URL modifier when one is set. The form then gets text
	 * parts, file parts and byte-array parts in that order, and is wrapped in ProgressRequestBody
	 * when a progress listener is set.
	 */
	private Request buildRequest(String url) {
		Request.Builder requestBuilder = new Request.Builder();

		SuningCaller.HttpUrlModifier urlModifier = SuningCaller.getInstance().getHttpUrlModifier();
		requestBuilder.url(urlModifier != null ? urlModifier.performModify(url) : url);
		
		// mHeaders is kept across calls, so entries from an earlier execute stay unless
		// overwritten. The order of puts sets precedence: subclass headers can replace User-Agent,
		// and the page-name header, put last, replaces any subclass header with the same key.
		mHeaders.put("User-Agent", USER_AGENT);
		
		// 添加 header 中的内容
		Map<String, String> headers = getHeaders();
		if (headers != null && !headers.isEmpty()) {
			mHeaders.putAll(headers);
		}
		mHeaders.put(SuningCaller.getInstance().getPageHeaderKey(), getPageName());

		Set<Map.Entry<String, String>> headerEntrySet = mHeaders.entrySet();
		for (Map.Entry<String, String> entry : headerEntrySet) {
			String name = entry.getKey();
			String value = entry.getValue();
			// Entries with an empty name or a null value are skipped and never reach the builder.
			if (!TextUtils.isEmpty(name) && value != null) {
				requestBuilder.addHeader(name, value);
			}
		}
		
		MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
		multipartBodyBuilder.setType(MultipartBody.FORM);
		// 添加文本
		List<NameValuePair> stringList = getPostTextList();
		if (stringList == null || stringList.isEmpty()) {
			SuningLog.e(this, "post string list is null or empty.");
		} else {
			for (NameValuePair item : stringList) {
				// Text parts need a name; a null value is sent as an empty string.
				if (TextUtils.isEmpty(item.getName())) {
					continue;
				}
				if (item.getValue() == null) {
					multipartBodyBuilder.addFormDataPart(item.getName(), "");
				} else {
					multipartBodyBuilder.addFormDataPart(item.getName(), item.getValue());
				}
			}
		}

		// 添加非空文件上传
		Map<File, MediaType> filemap = getFileMap();
		// getFileMap wins, and getPostFileList is used only when that map is null or empty, with
		// every file typed as MEDIA_TYPE_MARKDOWN. Because the files become HashMap keys, a file
		// listed twice is uploaded once.
		if (filemap == null || filemap.isEmpty()) {
			List<File> fileList = getPostFileList();
			if (fileList != null && !fileList.isEmpty()) {
				filemap = new HashMap<File, MediaType>();
				for (File file : fileList) {
					filemap.put(file, MEDIA_TYPE_MARKDOWN);
				}
			}
		}
		if (filemap == null || filemap.isEmpty()) {
			SuningLog.e(this, "post file list is null or empty.");
		} else {
			Set<File> keys = filemap.keySet();
			for (File key : keys) {
				File file = key;
				// Files that are null or missing on disk are skipped without a log. Each remaining
				// file becomes a part named by getFileFormName(), with its own file name, and
				// falls back to MEDIA_TYPE_MARKDOWN when its media type is null.
				if (file != null && file.exists()) {
					MediaType mediaType = filemap.get(file);
					multipartBodyBuilder.addFormDataPart(getFileFormName(), file.getName(),
							RequestBody.create(mediaType != null ? mediaType : MEDIA_TYPE_MARKDOWN, file));
				}
			}
		}

		// 添加byte[]类型的文件
		Map<String, byte[]> byteArrayFileMap = getByteArrayMap();
		if (byteArrayFileMap != null && !byteArrayFileMap.isEmpty()) {
			Set<String> formNames = byteArrayFileMap.keySet();
			for (String fileName : formNames) {
				// The map key is used as the part's file name; empty keys and null arrays are
				// skipped.
				if (fileName == null || fileName.isEmpty()) {
					continue;
				}
				byte[] bytes = byteArrayFileMap.get(fileName);
				if (bytes == null) {
					continue;
				}

				multipartBodyBuilder.addFormDataPart(getFileFormName(), fileName,
						RequestBody.create(MEDIA_TYPE_MARKDOWN, bytes));
			}
		}

		RequestBody multipartBody = null;
		try {
			// OkHttp's MultipartBody.Builder.build throws IllegalStateException when no part was
			// added. A form with no text, file or byte-array part therefore yields null here.
			multipartBody = multipartBodyBuilder.build();
		} catch (IllegalStateException e) {
			SuningLog.e(this, e);
		}
		if (multipartBody == null) {
			return null;
		}

		if( progressListener != null ){
			requestBuilder.method(getMethod(), new ProgressRequestBody(multipartBody, progressListener));
		}
		else{
			requestBuilder.method(getMethod(), multipartBody);
		}
		
		Request request = requestBuilder.build();
		return request;
	}

	@Override
	public void run() {
		
		// When run is called without execute there is no call, and onFinished still runs so
		// lifecycle callbacks see the task end.
		if( mRequestCall == null ){
			onFinished();
			SuningLog.e(this, "Request call is null.");
			return;
		}
		
		try {
			if( isCanceled() ){
				return;
			}
			Response response = mRequestCall.execute();
			if( isCanceled() ){	// 由于mRequestCall.execute()是阻塞的，若进入到此处，可能线程已被取消
				response.close();
				return;
			}
			// The result is computed on this worker thread and carried as message.obj to the main
			// thread. The response is closed even if onResponse throws.
			Message message = mHandler.obtainMessage();
			try {
				message.obj = onResponse(response);
			} finally {
				response.close();
			}
			mHandler.sendMessage(message);
		} catch (IOException e) {
			// A cancel during the blocking call surfaces as an IOException, which is dropped so a
			// canceled task gets no error result.
			if( isCanceled() ){
				return;
			}
			Message message = mHandler.obtainMessage();
			// A network failure is reported with code -1 and an empty response string.
			message.obj = onNetErrorResponse(-1, "");
			mHandler.sendMessage(message);

			SuningLog.e(this, e);
		}
	}

	/**
	 * Only a 2xx response whose body parses as a JSON object reaches onNetResponse. A read
	 * failure, invalid JSON or any other status goes to onNetErrorResponse with the status code,
	 * so a 200 with bad JSON is reported as code 200.
	 */
	public SuningNetResult onResponse(Response response){
		if (response.isSuccessful()) {
			try {
				String respData = response.body().string();
				SuningLog.d(this, respData);
				JSONObject jObject = new JSONObject(respData);
				return onNetResponse(jObject);
			} catch (IOException e) {
				SuningLog.e(this, e);;
			} catch (JSONException e) {
				SuningLog.e(this, e);;
			}
		} 
		return onNetErrorResponse(response.code(), "");
	}
	
	/**
	 * onFinished comes after the listener, so isRunning is still true while the listener runs.
	 */
	public final void handleMessage(Message msg) {
		SuningNetResult result = (SuningNetResult) msg.obj;
		if (onResultListener != null) {
			onResultListener.onResult(this, result);
		}
		onFinished();
	}
	
	/**
	 * 获取请求的内容成功，对请求结果的格式转换
	 * 
	 * @param response
	 *            请求结果原始数据
	 * @return 将请求结果转换成合适的格式的数据
	 */
	public abstract SuningNetResult onNetResponse(JSONObject response);

	/**
	 * 获取请求的内容失败，对请求结果的格式转换
	 * 
	 * @param code
	 *            返回错误码
	 * @param respString
	 *            请求结果原始数据
	 * @return 将请求结果转换成合适的格式的数据
	 */
	public abstract SuningNetResult onNetErrorResponse(int code, String respString);

	public String getMethod() {
		return METHOD_POST;
	}

	/**
	 * 请求的 url
	 * 
	 * @return 请求的 url
	 */
	public abstract String getUrl();

	/**
	 * 与请求一起发送的键值对
	 * 
	 * @return 请求的键值对
	 */
	public abstract List<NameValuePair> getPostTextList();
	
	/**
	 * 获取请求的文件列表 <br>
	 * 如果同时提供 {@link #getFileMap()}和{@link #getPostFileList()}，则后者将作为备选方案
	 * 
	 * @return 上传的文件列表
	 */
	public abstract List<File> getPostFileList();

	/**
	 * 表单中文件对应的名字（可有可无）
	 * @return 服务器取值的字段名
	 * 
	 * @see {@link #getFileFormName(int)}
	 */
	public String getFileFormName() {
		return NAME_FILE_DEF;
	}

	/**
	 * 表单中文件对应的名字（可有可无）
	 * @param index 文件在上传文件列表中的脚标
	 * @return 服务器取值的字段名
	 * 
	 * @see {@link #getFileFormName()}
	 */
	public String getFileFormName(int index) {
		return getFileFormName();
	}

	/**
	 * 请求 header <br>
	 * 一些常用或有特殊需求的header名及对应的值参见 {@link com.mivaro.mobile.ebuy.snsdk.net.SuningNetTaskConstants}
	 */
	public Map<String, String> getHeaders() {
		return null;
	}
	
	public Map<File, MediaType> getFileMap() {
		return null;
	}
	
	/**
	 * 获取默认byte[]类型数据
	 * @return
	 */
	public Map<String, byte[]> getByteArrayMap() {
		return null;
	}
	
	/**
	 * Counts the bytes the wrapped body writes to the network and reports them to a
	 * ProgressListener. Content type and length are taken from the wrapped body.
	 */
	public class ProgressRequestBody extends RequestBody {

		private final RequestBody requestBody;
		private ProgressListener progressListener;
		private BufferedSink bufferedSink;

		public ProgressRequestBody(RequestBody requestBody, ProgressListener progressListener) {
			this.requestBody = requestBody;
			this.progressListener = progressListener;
		}

		@Override public MediaType contentType() {
			return requestBody.contentType();
		}

		@Override public long contentLength() throws IOException {
			return requestBody.contentLength();
		}

		@Override public void writeTo(BufferedSink sink) throws IOException {
			try {
				// A new counting sink is created on every write, wrapping the sink of that write.
				bufferedSink = Okio.buffer(sink(sink));
				requestBody.writeTo(bufferedSink);
				bufferedSink.flush();
			} catch (Exception e) {
				// The listener is told about the failure, and the exception is rethrown so OkHttp
				// still fails the call.
				SuningLog.e(SuningFileTask.this, e);
				if (progressListener != null) {
					progressListener.exception(e);
				}
				throw e;
			}
		}

		private Sink sink(Sink sink) {
			return new ForwardingSink(sink) {
				//当前写入字节数
				private long current = 0L;
				//总字节数
				private long total = 0L;

				@Override
				public void write(Buffer source, long byteCount) throws IOException {
					try {
						super.write(source, byteCount);
						// Calculate the total during the first write
						if (0L == total) {
							// The total is read on the first write rather than up front. For
							// example, a 1000-byte body written as 600 and then 400 bytes reports
							// (600, 1000, false) and then (1000, 1000, true).
							total = contentLength();
						}
						current += byteCount;
						if( progressListener != null ){
							progressListener.update(current, total, total == current);
						}
					} catch (Exception e) {
						SuningLog.e(SuningFileTask.this, e);
						if (progressListener != null) {
							progressListener.exception(e);
						}
						throw e;
					}
				}
			};
		}
	}
}
