/*
 * Gives CountingBufferedSource the OkHttp 2 body's declared length. Because contentLength() can
 * throw IOException there, a failure falls back to -1, which makes close() record the counted byte
 * total instead.
 */
package com.mivaro.statistics.tools.okhttp2;

import java.io.IOException;

import com.mivaro.statistics.tools.context.CountingBufferedSource;

import okio.BufferedSource;

final class ResponseBodySource extends CountingBufferedSource {

    final ResponseBodyWrapper wrapper;

    ResponseBodySource(ResponseBodyWrapper wrapper, BufferedSource source) {
        super(source);
        this.wrapper = wrapper;
    }

    @Override
    public final long getContentLength() {
        try {
            return wrapper.contentLength();
        } catch (IOException e) {
            return super.getContentLength();
        }
    }

}
