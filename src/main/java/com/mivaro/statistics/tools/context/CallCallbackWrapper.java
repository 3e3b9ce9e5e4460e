/*
 * Wraps an OkHttp callback so asynchronous calls close out the current thread's request tracking
 * on both the failure and the success path.
 */
package com.mivaro.statistics.tools.context;

import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class CallCallbackWrapper implements Callback {
    Callback callback;

    public CallCallbackWrapper(Callback callback) {
        this.callback = callback;
	}

    @Override
    public final void onFailure(Call call, IOException e) {
        // Exception details and the end mark are recorded before finish(), and all three run
        // before the caller's callback, so a callback that throws cannot skip them.
        StatisticsUtils.fillExceptionInfo(RequestTracker.getOrCreate().getEntry(), e);
        RequestTracker.getOrCreate().markEnd();
        RequestTracker.getOrCreate().finish();
        callback.onFailure(call, e);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        callback.onResponse(call, response);
        RequestTracker.getOrCreate().finish();
    }
}
