/*
 * Wraps an OkHttp 2 callback for a SNCall. A failure records exception details, the end mark and
 * finish on the thread's request tracker before reaching the caller. A response passes through
 * SNCall.setResponse before the caller sees it.
 */
package com.mivaro.statistics.tools.okhttp2;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.SNCall;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.context.RequestTracker;

import java.io.IOException;

public final class CallbackWrapper implements Callback {
    private SNCall call;
    private Callback callback;

	public CallbackWrapper(SNCall call, Callback callback) {
        this.call = call;
        this.callback = callback;
	}

	@Override
	public final void onFailure(Request request, IOException e) {
        StatisticsUtils.fillExceptionInfo(RequestTracker.getOrCreate().getEntry(), e);
        RequestTracker.getOrCreate().markEnd();
        RequestTracker.getOrCreate().finish();
        callback.onFailure(request, e);
	}

	@Override
	public final void onResponse(Response response) throws IOException {
        // The caller receives whatever setResponse returns, not the raw response delivered here.
        callback.onResponse(
                call.setResponse(response));
	}
}
