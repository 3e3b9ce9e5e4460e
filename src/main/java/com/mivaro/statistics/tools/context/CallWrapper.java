/*
 * Decorates an OkHttp Call so both ways of running it feed the request tracker. Synchronous
 * execute() records an IOException before rethrowing it. enqueue() wraps the callback in
 * CallCallbackWrapper to get the same handling on the asynchronous path. The other methods pass
 * straight through.
 */
package com.mivaro.statistics.tools.context;

import com.mivaro.statistics.tools.StatisticsUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public final class CallWrapper implements Call {
    private Call call;

	public CallWrapper(Call call) {
        this.call = call;
	}

    @Override
    public final Request request() {
        return call.request();
    }

    @Override
    public final Response execute() throws IOException {
        try {
            return call.execute();
        } catch (IOException e) {
            // Only IOException is caught; the tracker is filled, marked and finished, then the
            // same exception is rethrown so the caller still sees the original failure.
            StatisticsUtils.fillExceptionInfo(RequestTracker.getOrCreate().getEntry(), e);
            RequestTracker.getOrCreate().markEnd();
            RequestTracker.getOrCreate().finish();
            throw e;
        }
    }

    @Override
    public final void enqueue(Callback callback) {
        call.enqueue(new CallCallbackWrapper(callback));
    }

    @Override
    public final void cancel() {
        call.cancel();
    }

    @Override
    public final boolean isExecuted() {
        return call.isExecuted();
    }

    @Override
    public final boolean isCanceled() {
        return call.isCanceled();
    }

}
