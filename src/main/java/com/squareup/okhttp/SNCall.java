/*
 * Replaces the okhttp 2 Call so each request feeds timing and metadata into the current
 * RequestTracker entry. getResponse resets the tracker, records page, host and header details, and
 * adds two trace headers. It then stamps send and first-packet times around each HttpEngine
 * attempt while following redirects and retries. execute and enqueue route results through
 * setResponse or CallbackWrapper. setResponse wraps the response and reports its size, code and
 * headers to the tracker unless the tracker is already finished.
 */
package com.squareup.okhttp;

import android.text.TextUtils;

import com.squareup.okhttp.internal.http.HttpEngine;
import com.squareup.okhttp.internal.http.OkHeaders;
import com.squareup.okhttp.internal.http.RequestException;
import com.squareup.okhttp.internal.http.RouteException;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.okhttp2.CallbackWrapper;
import com.mivaro.statistics.tools.okhttp2.ResponseBuilderWrapper;
import com.mivaro.statistics.tools.context.RequestTracker;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.Collections;

public class SNCall extends Call {

  private final OkHttpClient client;

  /**
   * Engines are built from the copy returned by copyWithDefaults, not from the client passed in.
   */
  public SNCall(OkHttpClient client, Request originalRequest, Call delegate) {
    super(client, originalRequest);
    this.client = client.copyWithDefaults();
  }

  @Override public void enqueue(Callback responseCallback) {
    super.enqueue(new CallbackWrapper(this, responseCallback));
  }

  @Override public Response execute() throws IOException {
    Logger.debug("SNCall execute()");
    Response response;
    try {
      response = super.execute();
    } catch (IOException e){
      StatisticsUtils.fillExceptionInfo(RequestTracker.getOrCreate().getEntry(),e);
      RequestTracker.getOrCreate().markEnd();
      RequestTracker.getOrCreate().finish();
      throw e;
    }
    return setResponse(response);
  }

  /**
   * The wrapped response keeps the original body. contentLength falls back to 0 if reading it
   * fails, and nothing more is recorded once the tracker is finished.
   */
  public Response  setResponse(Response response){
    Response wrapperResponse = new ResponseBuilderWrapper(response.newBuilder())
            .body(response.body())
            .build();
    if(RequestTracker.getOrCreate().isFinished()){
      return wrapperResponse;
    }
    Logger.debug("SNCall setResponse(?).");
    RequestTracker tracker = RequestTracker.getOrCreate();
    long contentLength = 0;
    try {
      contentLength = wrapperResponse.body().contentLength();
    } catch (IOException e) {
      Logger.error("okhttp2 get contentLength failure, " + e.getMessage());
    }
    String headers = "";
    try {
      if(wrapperResponse.headers().size() > 0){
        headers = Collections.singletonList(wrapperResponse.headers()).toString();
        // These millisecond headers overwrite the send start and first-packet end stamped in
        // getResponse. A value that fails to parse is caught below, which skips the remaining
        // header timing.
        String SSLStart = wrapperResponse.header(OkHeaders.SENT_MILLIS);
        String FirstPkgEnd = wrapperResponse.header(OkHeaders.RECEIVED_MILLIS);
        if(SSLStart != null){
          tracker.getEntry().sendStart = Long.valueOf(SSLStart);
        }
        if(FirstPkgEnd != null){
          tracker.getEntry().setFirstPkgEnd(Long.valueOf(FirstPkgEnd));
        }
      }
    } catch (Exception e) {
      Logger.error("okhttp2 setResponse failure, " + e.getMessage());
    }
    tracker.onResponse(contentLength, wrapperResponse.code(), headers);
    return wrapperResponse;
  }

  Response getResponse(Request request, boolean forWebSocket) throws IOException {
    Logger.debug("SNCall getResponse(?,?).");
    // Copy body metadata to the appropriate request headers.
    RequestBody body = request.body();
    if (body != null) {
      Request.Builder requestBuilder = request.newBuilder();

      MediaType contentType = body.contentType();
      if (contentType != null) {
        requestBuilder.header("Content-Type", contentType.toString());
      }

      long contentLength = body.contentLength();
      if (contentLength != -1) {
        requestBuilder.header("Content-Length", Long.toString(contentLength));
        requestBuilder.removeHeader("Transfer-Encoding");
      } else {
        requestBuilder.header("Transfer-Encoding", "chunked");
        requestBuilder.removeHeader("Content-Length");
      }

      request = requestBuilder.build();
    }

    // Each call starts from a fresh entry, and every step below writes into it.
    RequestTracker.clear();
    HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
    // The entry names a header that carries the source page. When that header is present, its
    // value becomes the page URL and the header is stripped before the request goes out.
    String page = request.header(entry.getSN_page_source());
    if(!TextUtils.isEmpty(page)){
      entry.setPageUrl(page);
      request = request.newBuilder()
              .removeHeader(entry.getSN_page_source())
              .build();
    }
    // Keeps any host URL already on the entry.
    if(TextUtils.isEmpty(entry.getRequestHostUrl())){
      entry.setRequestHostUrl(request.url().toString());
    }
    // addHeader appends, so existing headers with the same names stay alongside the trace headers,
    // and the recorded request head includes them.
    Request addHiroTraceRequest = request.newBuilder()
        .addHeader(entry.getHiro_trace_id_key(),entry.getHiro_trace_id())
        .addHeader(entry.getHiro_trace_type_key(),entry.getHiro_trace_type()).build();
    if(addHiroTraceRequest.headers().size() > 0){
      entry.setRequestHead(Collections.singletonList(addHiroTraceRequest.headers()).toString());
    }
    engine = new HttpEngine(client, addHiroTraceRequest, false, false, forWebSocket, null, null, null, null);
    int followUpCount = 0;
    while (!canceled) {
      try {
        // redirectStart is set only after a follow-up, so this closes the redirect span on the
        // next attempt.
        if(entry.getRedirectStart() > 0 ){
          entry.redirectEnd = StatisticsUtils.nowMillis();
        }
        // These stamps restart on every attempt, including retries and follow-ups, so they
        // describe the last attempt.
        entry.sendStart = StatisticsUtils.nowMillis();
        engine.sendRequest();
        entry.sendEnd = StatisticsUtils.nowMillis();
        entry.firstPkgStart = entry.sendEnd;
        engine.readResponse();
        entry.setFirstPkgEnd(StatisticsUtils.nowMillis());

      } catch (RequestException e) {
        throw e.getCause();
      } catch (RouteException e) {
        // The attempt to connect via a route failed. The request will not have been sent.
        HttpEngine retryEngine = engine.recover(e);
        if (retryEngine != null) {
          engine = retryEngine;
          continue;
        }
        // Give up; recovery is not possible.
        IOException exception = e.getLastConnectException();
        throw exception;
      } catch (IOException e) {
        // An attempt to communicate with a server failed. The request may have been sent.
        HttpEngine retryEngine = engine.recover(e, null);
        if (retryEngine != null) {
          engine = retryEngine;
          continue;
        }

        // Give up; recovery is not possible.
        throw e;
      }

      Response response = engine.getResponse();
      Request followUp = engine.followUpRequest();

      if (followUp == null) {
        if (!forWebSocket) {
          engine.releaseConnection();
        }
        return response;

      }else {

          // The redirect span starts at the send time of the first attempt that produced a
          // follow-up; later hops do not move it.
          if (entry.getRedirectStart() == 0){
            entry.setRedirectStart(entry.sendStart);
          }

      }

      // Up to 20 follow-ups are followed; the 21st throws.
      if (++followUpCount > 20) {
        throw new ProtocolException("Too many follow-up requests: " + followUpCount);
      }

      // The old connection is released only when the follow-up targets a different connection.
      // engine.close hands the connection on so the new engine can reuse it.
      if (!engine.sameConnection(followUp.httpUrl())) {
        engine.releaseConnection();
      }

      Connection connection = engine.close();
      request = followUp;
      engine = new HttpEngine(client, request, false, false, forWebSocket, connection, null, null, response);
    }

    // Reached only once canceled is set; the connection is released before failing.
    engine.releaseConnection();
    throw new IOException("Canceled");
  }

}
