/*
 * Wraps a caller's HttpClient ResponseHandler so each response's timing and status land on an
 * HttpInformationEntry. The first-package time and status code are set before delegating, and the
 * end time after. The entry then goes to SNInstrumentation unless StatisticsUtils filters it out.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

import java.io.IOException;

/**
 * Records the response's arrival and status on the entry, then lets the caller's handler read it.
 */
public class ResponseHandlerWrapper<T> implements ResponseHandler<T> {

    private final HttpInformationEntry entry;
    private final ResponseHandler<? extends T> handler;

    public ResponseHandlerWrapper(HttpInformationEntry entry, ResponseHandler<? extends T> handler) {
        this.entry = entry;
        this.handler = handler;
    }

    @Override
    public T handleResponse(HttpResponse response) throws IOException {
        entry.setFirstPkgEnd(StatisticsUtils.nowMillis());
        entry.setStatusCode(String.valueOf(response.getStatusLine().getStatusCode()));
        // If the delegate throws, the exception propagates before the end time is set, so such an
        // entry is never synced.
        T result = handler.handleResponse(response);
        entry.setEndTime(StatisticsUtils.nowMillis());
        if (!StatisticsUtils.isFiltered(entry)) {
            SNInstrumentation.SyncHttpList(entry);
        }
        return result;
    }
}
