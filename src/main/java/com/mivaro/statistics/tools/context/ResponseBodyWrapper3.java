package com.mivaro.statistics.tools.context;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.BufferedSource;

/**
 * An OkHttp 3 response body whose source counts the bytes read, so the response length is known
 * even without a Content-Length.
 */
public final class ResponseBodyWrapper3 extends ResponseBody {
    private final ResponseBody body;
    private final BufferedSource source;

    public ResponseBodyWrapper3(ResponseBody body, BufferedSource source) {
        this.body = body;
        this.source = new CountingResponseBodySource(this, source);
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
