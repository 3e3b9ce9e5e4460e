/*
 * Takes over the network work for calls registered in SNInstrumentation.callRequest and records
 * statistics about them. intercept finds the RealCall stored under the request's hashCode and,
 * when a client has been set, runs the request itself through getResponse. getResponse drives
 * HttpEngine send, read, retry and follow-up while stamping timing fields on the RequestTracker
 * entry. Back in intercept, successful bodies are wrapped, OkHttp's sent and received millis
 * headers are copied into the entry, and size, code and headers are reported. Calls with no
 * registered RealCall, or made before setHttpClient, fall through to chain.proceed unchanged.
 */
package okhttp3;

import android.text.TextUtils;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.context.RequestTracker;
import com.mivaro.statistics.tools.context.ResponseBuilderWrapper3;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ProtocolException;
import java.util.Collections;

import okhttp3.internal.http.HttpEngine;
import okhttp3.internal.http.OkHeaders;
import okhttp3.internal.http.RequestException;
import okhttp3.internal.http.RouteException;
import okhttp3.internal.http.StreamAllocation;

public class SNInterceptor implements Interceptor {
    /**
     * Client used to build each HttpEngine; while it is null, intercept only proceeds down the
     * chain.
     */
    private OkHttpClient mHttpClient;

    /**
     * The check, get and remove run under the map's own lock, so each stored call is handed out
     * once; a second lookup for the same request returns null.
     */
    public RealCall getLocalCall(Request request) {
        int key = request.hashCode();
        synchronized (SNInstrumentation.callRequest) {
            if (SNInstrumentation.callRequest.containsKey(key)) {
                RealCall realCall = (RealCall) SNInstrumentation.callRequest.get(key);
                SNInstrumentation.callRequest.remove(key);
                return realCall;
            } else {
                return null;
            }
        }
    }

    public void setHttpClient(OkHttpClient httpClient) {
        this.mHttpClient = httpClient;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Logger.debug("SNInterceptor intercept start.");
        boolean forWebSocket = false;
        try {
            // forWebSocket is a private field of the application chain and is read by reflection;
            // any other chain type, or a failed read, leaves it false.
            if (chain instanceof RealCall.ApplicationInterceptorChain) {
                Field forWebSocketField = ((RealCall.ApplicationInterceptorChain) chain).getClass()
                        .getDeclaredField("forWebSocket");
                forWebSocketField.setAccessible(true);
                forWebSocket = forWebSocketField.getBoolean(chain);
            }
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            // The field can't be read: treat the call as a plain HTTP call.
        }
        RealCall realcall = getLocalCall(chain.request());
        // Without a client or a registered call, the request takes the normal chain path and no
        // statistics are recorded.
        if (mHttpClient == null || realcall == null) {
            return chain.proceed(chain.request());
        }
        // Tracker state is cleared before getResponse calls getOrCreate for this request.
        RequestTracker.clear();
        Response response = getResponse(chain.request(), forWebSocket, realcall);
        // Integer division gives the status class: 204/100 is 2, a success, while 304/100 is 3 and
        // is not.
        boolean isSuccess = response.code() / 100 == 2;
        if (isSuccess) {
            Response.Builder responseBuilder = response.newBuilder();
            // Only 2xx responses have their body routed through ResponseBuilderWrapper3 before the
            // response is rebuilt.
            Response.Builder builder = new ResponseBuilderWrapper3(responseBuilder).body(response.body());
            response = builder.build();
        }
        RequestTracker httpInfo;
        httpInfo = RequestTracker.getOrCreate();
        if (TextUtils.isEmpty(httpInfo.getEntry().getPageUrl())) {
            httpInfo.getEntry().setPageInfo();
        }
        String headerStr = "";
        try {
            // The SENT_MILLIS and RECEIVED_MILLIS header values overwrite the sendStart set in
            // getResponse, and connect end, plus TLS end when a TLS start was recorded, are set to
            // that send time.
            if (response.headers().size() > 0) {
                headerStr = Collections.singletonList(response.headers()).toString();
                String start = response.header(OkHeaders.SENT_MILLIS);
                String end = response.header(OkHeaders.RECEIVED_MILLIS);
                if (start != null) {
                    httpInfo.getEntry().sendStart = Long.valueOf(start);
                }
                if (end != null) {
                    httpInfo.getEntry().setFirstPkgEnd(Long.valueOf(end));
                }
                if (httpInfo.getEntry().secureConnStart > 0) {
                    httpInfo.getEntry().secureConnEnd = httpInfo.getEntry().sendStart;
                }
                httpInfo.getEntry().connectEnd = httpInfo.getEntry().sendStart;
            }
        } catch (Exception e) {
            // Any failure here, such as a non-numeric millis header making Long.valueOf throw, is
            // only logged, and the response is still returned.
            Logger.error("okhttp3 SNInterceptor intercept failure, " + e.getMessage());
        }
        // A missing body reports a length of -1, which is also what contentLength returns when the
        // length is unknown.
        httpInfo.onResponse(response.body() != null ? response.body().contentLength() : -1, response.code(), headerStr);
        // Only non-2xx responses finish the tracker here; successful ones are left unfinished in
        // this method.
        if (!isSuccess) {
            httpInfo.finish();
        }
        return response;
    }

    /**
     * Runs OkHttp's HttpEngine loop for one request. It normalises the body headers, moves the
     * page source header into the entry and adds the trace headers. It then sends and reads,
     * retries recoverable failures and follows at most 20 follow-ups, recording send and redirect
     * times along the way.
     */
    Response getResponse(Request userRequest, boolean forWebSocket, RealCall realcall) throws IOException {
        Logger.debug("SNInterceptor getResponse start. url: " + userRequest.url().toString());
        Request followUp = userRequest;
        RequestBody requestBody = userRequest.body();
        if (requestBody != null) {
            Request.Builder builder = userRequest.newBuilder();

            MediaType contentType = requestBody.contentType();
            if (contentType != null) {
                builder.header("Content-Type", contentType.toString());
            }

            long contentLength = requestBody.contentLength();
            // A known length sets Content-Length and drops Transfer-Encoding; -1 means the length
            // is unknown, so the body is sent chunked instead.
            if (contentLength != -1) {
                builder.header("Content-Length", Long.toString(contentLength));
                builder.removeHeader("Transfer-Encoding");
            } else {
                builder.header("Transfer-Encoding", "chunked");
                builder.removeHeader("Content-Length");
            }
            userRequest = builder.build();
        }
        HttpInformationEntry httpInfo = RequestTracker.getOrCreate().getEntry();
        // The page source header name comes from the entry; when the header is present, its value
        // becomes the page URL and the header is removed before sending.
        String pageUrl = userRequest.header(httpInfo.getSN_page_source());
        if (!TextUtils.isEmpty(pageUrl)) {
            httpInfo.setPageUrl(pageUrl);
            userRequest = userRequest.newBuilder().removeHeader(httpInfo.getSN_page_source()).build();
        }
        // Only the first URL is kept as the host URL; it is set only while the entry has none.
        if (TextUtils.isEmpty(httpInfo.getRequestHostUrl())) {
            httpInfo.setRequestHostUrl(userRequest.url().toString());
        }

        // Trace id and trace type use addHeader, so they are appended next to any existing header
        // of the same name instead of replacing it.
        Request.Builder builder = userRequest.newBuilder().addHeader(httpInfo.getHiro_trace_id_key(), httpInfo.getHiro_trace_id()).addHeader(httpInfo.getHiro_trace_type_key(), httpInfo.getHiro_trace_type());
        userRequest = builder.build();
        if (userRequest.headers().size() > 0) {
            httpInfo.setRequestHead(Collections.singletonList(userRequest.headers()).toString());
        }
        // The engine is stored on the RealCall, and each retry or follow-up replaces it, so the
        // cancel check and later steps always act on the current engine.
        realcall.engine = new HttpEngine(mHttpClient, userRequest, false, false, forWebSocket, null, null, null);

        int followUpCount = 0;
        while (true) {
            if (realcall.canceled) {
                realcall.engine.releaseStreamAllocation();
                throw new IOException("Canceled");
            }

            boolean releaseConnection = true;
            try {
                // After a follow-up, redirectStart is already set, so the start of this send
                // closes the redirect interval.
                if (httpInfo.getRedirectStart() > 0) {
                    httpInfo.redirectEnd = StatisticsUtils.nowMillis();
                }
                httpInfo.sendStart = StatisticsUtils.nowMillis();
                realcall.engine.sendRequest();
                httpInfo.sendEnd = StatisticsUtils.nowMillis();
                httpInfo.firstPkgStart = httpInfo.sendEnd;
                realcall.engine.readResponse();
                // Reaching here means send and read both succeeded; false keeps the finally block
                // from closing the engine.
                releaseConnection = false;
            } catch (RequestException e) {
                // An attempt to communicate with a server failed. The request could have been sent.
                throw e.getCause();
            } catch (RouteException e) {
                // The attempt to connect via a route failed. The request will not have been sent.
                HttpEngine retryEngine = realcall.engine.recover(e.getLastConnectException(), true);
                // A non-null recovered engine means retry; releaseConnection is cleared so finally
                // leaves the stream to the new engine.
                if (retryEngine != null) {
                    releaseConnection = false;
                    realcall.engine = retryEngine;
                    continue;
                }
                // Give up; recovery is not possible.
                throw e.getLastConnectException();
            } catch (IOException e) {
                // An attempt to communicate with a server failed. The request may have been sent.
                HttpEngine retryEngine = realcall.engine.recover(e, false);
                if (retryEngine != null) {
                    releaseConnection = false;
                    realcall.engine = retryEngine;
                    continue;
                }

                // Give up; recovery is not possible.
                throw e;
            } finally {
                // The attempt failed without recovery. Release any resources.
                if (releaseConnection) {
                    StreamAllocation streamAllocation = realcall.engine.close();
                    streamAllocation.release();
                }
            }

            // After the read, followUpRequest says whether another request is needed, for example
            // for a redirect; null means this response is final.
            Response response = realcall.engine.getResponse();
            Request followUp2 = realcall.engine.followUpRequest();
            if (followUp2 == null) {
                // For websocket calls the stream allocation is not released here.
                if (!forWebSocket) {
                    realcall.engine.releaseStreamAllocation();
                }
                return response;
            }
            // The first follow-up sets redirectStart to that attempt's send time; later follow-ups
            // keep it.
            if (httpInfo.getRedirectStart() == 0) {
                httpInfo.setRedirectStart(httpInfo.sendStart);
            }
            StreamAllocation streamAllocation = realcall.engine.close();
            followUp = followUp2;
            // The count is raised before the comparison, so 20 follow-ups are allowed and the 21st
            // throws after the stream is released.
            if (++followUpCount > 20) {
                streamAllocation.release();
                throw new ProtocolException("Too many follow-up requests: " + followUpCount);
            }
            // The stream is reused only when the follow-up URL can share this connection;
            // otherwise it is released, and the next engine gets null so it opens a new one.
            if (!realcall.engine.sameConnection(followUp.url())) {
                streamAllocation.release();
                streamAllocation = null;
            }

            // The prior response is passed to the next engine, which keeps the response chain
            // across follow-ups.
            realcall.engine = new HttpEngine(mHttpClient, followUp, false, false, forWebSocket,
                    streamAllocation, null, response);
        }
    }
}
