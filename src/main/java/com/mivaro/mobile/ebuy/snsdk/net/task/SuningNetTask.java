/*
 * Runs one Volley request as a task. execute builds the request through getRequest, wraps its
 * retry policy so retries reach onRetry, marks the task running and queues it through
 * SuningCaller. A response goes through onNetResponse. Errors go through the redirect check and
 * SuningNetError.from and then onNetErrorResponse. Either way deliverResult calls the
 * OnResultListener and then onFinished. Once cancel sets mCanceled, both listeners drop late
 * answers and execute refuses to run again. The timing fields record start, finish, parse and
 * data-conversion times for the getters.
 */
package com.mivaro.mobile.ebuy.snsdk.net.task;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.mivaro.mobile.ebuy.snsdk.net.SuningCaller;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetError;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResponse;
import com.mivaro.mobile.ebuy.snsdk.net.model.SuningNetResult;
import com.mivaro.mobile.ebuy.snsdk.util.SuningLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求任务的基类：子类给出 Volley 请求（{@link #getRequest()}），并把响应或错误处理成
 * {@link SuningNetResult}，结果在主线程交给 {@link OnResultListener}。
 */
public abstract class SuningNetTask<T> {

    /** 不显示加载框 */
    public static final int TL_TYPE_NONE = 0;
    /** 开始时显示、结束时关闭加载框 */
    public static final int TL_TYPE_NORMAL = 1;
    /** 开始时显示加载框，结束时不关闭（后续还有请求） */
    public static final int TL_TYPE_FOLLOW_UP = 2;

    private static final String TAG = "SuningNetTask";

    private int id;
    private Object mTag;
    private String pageName;
    /**
     * Defaults to showing the loading box and closing it at the end.
     */
    private int loadingType = TL_TYPE_NORMAL;
    private boolean loadingCancelable = false;
    /**
     * Set only by cancel and never cleared, so a canceled task is done for good.
     */
    private boolean mCanceled;
    /**
     * True from onStart until onCanceled or onFinished.
     */
    private boolean isRunning;
    /**
     * Returned live by getHeaders and filled by addHeader. A repeated name replaces the earlier
     * value.
     */
    private final Map<String, String> mHeaders = new HashMap<String, String>();
    private String bodyContentType;

    private OnResultListener onResultListener;
    private LifecycleCallbacks lifecycleCallbacks;

    /**
     * The first request sent for this run, or the one flagged original. setRequest keeps it.
     */
    private Request<T> mOriginalRequest;
    /**
     * Cleared by each execute. It is set through setNetworkResponse, or from the error response in
     * the error listener.
     */
    private SuningNetResponse mNetworkResponse;
    private long mStartTimeMs;
    private long mFinishTimeMs;
    /**
     * Reset by execute and updated by onRetry.
     */
    private int retryTimes;
    private long mDataStartTimeMs;
    private long mDataEndTimeMs;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        // A null name is stored as an empty string, so after any call the getter returns non-null.
        this.pageName = pageName == null ? "" : pageName;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public int getLoadingType() {
        return loadingType;
    }

    public void setLoadingCancelable(boolean cancelable) {
        this.loadingCancelable = cancelable;
    }

    public boolean isLoadingCancelable() {
        return loadingCancelable;
    }

    public final void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public void setLifecycleCallbacks(LifecycleCallbacks lifecycleCallbacks) {
        this.lifecycleCallbacks = lifecycleCallbacks;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /** Extra request headers; a subclass may override to add its own. */
    public Map<String, String> getHeaders() {
        // Returns the live map, so addHeader calls made after a call here still show through it.
        return mHeaders;
    }

    public void addHeader(String name, String value) {
        mHeaders.put(name, value);
    }

    /** Body content type of the request; null keeps the request's default (form, utf-8). */
    public String getBodyContentType() {
        return bodyContentType;
    }

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }

    /** Timeout in milliseconds; 0 or less keeps the request's own retry policy. */
    public int getTimeoutMs() {
        // The base task returns 0, so no timeout policy is set unless a subclass overrides this.
        return 0;
    }

    /** 执行任务：在请求队列中发送请求，结果在主线程回调。 */
    public void execute() {
        // A task that is already running or was canceled is only logged. No request is built or
        // sent.
        if (isRunning || mCanceled) {
            SuningLog.w(this, "is running or is canceled.");
            return;
        }
        Request<T> request = getRequest();
        // When no request is built, onStart is never called, so neither lifecycle callbacks nor a
        // result are delivered.
        if (request == null) {
            SuningLog.e(TAG, "request is null, task " + this);
            return;
        }
        int timeoutMs = getTimeoutMs();
        // A positive timeout installs a single-attempt policy (0 retries, backoff 1). For example,
        // 5000 gives one try of 5000 ms.
        if (timeoutMs > 0) {
            request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, 1f));
        }
        // Must come after the timeout policy. TaskRetryPolicy captures the request's current
        // policy when it is built and wraps it. Swapping the order would make the timeout policy
        // replace the wrapper.
        request.setRetryPolicy(new TaskRetryPolicy(request));
        // Per-run state is cleared so values from an earlier run do not leak into the getters.
        retryTimes = 0;
        mNetworkResponse = null;
        mStartTimeMs = System.currentTimeMillis();
        // onStart runs before the request is queued, so isRunning and the lifecycle onStart are in
        // place before any listener can fire.
        onStart();
        SuningCaller.getInstance().addToRequestQueue(request, this, true);
    }

    /** Called by {@link SuningCaller} for every request sent for this task; the first is the original. */
    public void setRequest(Request<T> request, boolean original) {
        // The first request seen stays as the original unless a later call is flagged original.
        if (original || mOriginalRequest == null) {
            mOriginalRequest = request;
        }
    }

    public Request getOriginalRequest() {
        return mOriginalRequest;
    }

    public void cancel() {
        // Repeat calls do nothing, so onCanceled fires at most once.
        if (mCanceled) {
            return;
        }
        // The flag is set before the queued requests are canceled, so a listener that still fires
        // sees it and returns.
        mCanceled = true;
        SuningCaller.getInstance().cancelRequests(this);
        // A canceled task gets onCanceled but never onFinished or a result.
        onCanceled();
    }

    protected void onStart() {
        isRunning = true;
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onStart(this);
        }
    }

    protected void onCanceled() {
        isRunning = false;
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onCanceled(this);
        }
    }

    protected void onFinished() {
        isRunning = false;
        // This finish time is the fallback for getRequestTimeMs and getRequestFinishTime.
        mFinishTimeMs = System.currentTimeMillis();
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onFinished(this);
        }
    }

    /**
     * A 3xx response with a Location header; return true when a new request was sent for it.
     */
    protected boolean onRedirect(String location) {
        // The base task handles no redirect, so a 3xx goes on to the normal error path.
        return false;
    }

    /** Called before the request is sent again. */
    protected void onRetry(int retryTimes, Request<T> request) {
        // Overrides must call super, or getRetryTimes keeps reporting 0.
        this.retryTimes = retryTimes;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public void setNetworkResponse(SuningNetResponse response) {
        this.mNetworkResponse = response;
    }

    public SuningNetResponse getNetworkResponse() {
        return mNetworkResponse;
    }

    public Map<String, String> getResponseHeaders() {
        // Null until a response has been stored.
        return mNetworkResponse == null ? null : mNetworkResponse.headers;
    }

    public int getResponseCode() {
        // -1 means no response has been stored yet.
        return mNetworkResponse == null ? -1 : mNetworkResponse.statusCode;
    }

    public long getResponseSize() {
        // Byte length of the response body, or 0 when there is no response or no body.
        return mNetworkResponse == null || mNetworkResponse.data == null ? 0 : mNetworkResponse.data.length;
    }

    public long getRequestTimeMs() {
        // The network time from the response is used when it is positive. Otherwise the wall-clock
        // span is used. For example, a start of 1000 and a finish of 1350 give 350, and before
        // onFinished, while the finish is still 0, the result is 0.
        if (mNetworkResponse != null && mNetworkResponse.networkTimeMs > 0) {
            return mNetworkResponse.networkTimeMs;
        }
        return mFinishTimeMs > mStartTimeMs ? mFinishTimeMs - mStartTimeMs : 0;
    }

    public long getRequestStartTime() {
        return mStartTimeMs;
    }

    /** When the response arrived (before parsing), or when the task finished if unknown. */
    public long getRequestFinishTime() {
        // Uses the response's parse start when it is positive. Otherwise it uses the task finish
        // time, which is 0 before onFinished.
        if (mNetworkResponse != null && mNetworkResponse.parseStartTime > 0) {
            return mNetworkResponse.parseStartTime;
        }
        return mFinishTimeMs;
    }

    public long getParseStartTime() {
        return mNetworkResponse == null ? 0 : mNetworkResponse.parseStartTime;
    }

    public long getParseFinishTime() {
        return mNetworkResponse == null ? 0 : mNetworkResponse.parseFinishTime;
    }

    /** When {@link #onNetResponse} started turning the response into data. */
    public long getDataStartTime() {
        return mDataStartTimeMs;
    }

    public long getDataEndTime() {
        return mDataEndTimeMs;
    }

    public long getParseTimeMs() {
        // Finish minus start of the response parse. It is 0 when no response is stored.
        return mNetworkResponse == null ? 0 : mNetworkResponse.parseFinishTime - mNetworkResponse.parseStartTime;
    }

    protected Response.Listener<T> getResponseListener() {
        return new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                // Answers that arrive after cancel are dropped without any callback.
                if (mCanceled) {
                    return;
                }
                SuningNetResult result;
                try {
                    // Both data timestamps are set only when onNetResponse returns normally. If it
                    // throws, the end time keeps its earlier value.
                    mDataStartTimeMs = System.currentTimeMillis();
                    result = onNetResponse(response);
                    mDataEndTimeMs = System.currentTimeMillis();
                } catch (RuntimeException e) {
                    SuningLog.e(TAG, e);
                    result = onNetErrorResponse(new SuningNetError(SuningNetError.ERROR_PARSE, 0, e.getMessage(), e));
                }
                deliverResult(result);
            }
        };
    }

    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mCanceled) {
                    return;
                }
                NetworkResponse response = error.networkResponse;
                // Only a 3xx that has headers is checked for a redirect. Both capitalizations of
                // Location are tried because a plain Map lookup matches case exactly.
                if (response != null && response.statusCode >= 300 && response.statusCode < 400
                        && response.headers != null) {
                    String location = response.headers.get("Location");
                    if (location == null) {
                        location = response.headers.get("location");
                    }
                    // When onRedirect reports a new request, nothing is delivered here and
                    // onFinished is not called, so the task stays running.
                    if (location != null && onRedirect(location)) {
                        return;
                    }
                }
                // The error response is stored only if none is set yet, so one stored earlier
                // through setNetworkResponse is kept.
                if (response != null && mNetworkResponse == null) {
                    mNetworkResponse = new SuningNetResponse(response);
                }
                deliverResult(onNetErrorResponse(SuningNetError.from(error)));
            }
        };
    }

    /**
     * The listener runs before onFinished, so inside onResult the task still reports running and
     * the finish time is not yet recorded.
     */
    private void deliverResult(SuningNetResult result) {
        if (onResultListener != null) {
            onResultListener.onResult(this, result);
        }
        onFinished();
    }

    /** 构造 Volley 请求，url 为空时返回 null */
    public abstract Request<T> getRequest();

    /** 处理网络结果 */
    public abstract SuningNetResult onNetResponse(T response);

    /** 处理网络错误 */
    public abstract SuningNetResult onNetErrorResponse(SuningNetError error);

    /** Hands each retry of the request's own policy to {@link #onRetry(int, Request)}. */
    private class TaskRetryPolicy implements RetryPolicy {
        /**
         * The wrapped policy is the one the request held when this wrapper was built. All timeout
         * and count questions go to it.
         */
        private final Request<T> request;
        private final RetryPolicy policy;

        TaskRetryPolicy(Request<T> request) {
            this.request = request;
            this.policy = request.getRetryPolicy();
        }

        @Override
        public int getCurrentTimeout() {
            return policy.getCurrentTimeout();
        }

        @Override
        public int getCurrentRetryCount() {
            return policy.getCurrentRetryCount();
        }

        @Override
        public void retry(VolleyError error) throws VolleyError {
            // The wrapped policy decides first. If it throws because retries are used up, onRetry
            // is skipped and the error propagates to Volley. With the single-attempt timeout
            // policy, onRetry is never reached. Otherwise the count passed on is the one after the
            // increment.
            policy.retry(error);
            onRetry(policy.getCurrentRetryCount(), request);
        }
    }

    /**
     * Called once per completed run, from deliverResult, with a success or an error result.
     */
    public interface OnResultListener {
        <T> void onResult(SuningNetTask<T> task, SuningNetResult result);
    }

    /**
     * onStart comes from execute, onCanceled from cancel, and onFinished after the result is
     * handed over.
     */
    public interface LifecycleCallbacks {
        <T> void onStart(SuningNetTask<T> task);

        <T> void onCanceled(SuningNetTask<T> task);

        <T> void onFinished(SuningNetTask<T> task);
    }
}
