/*
 * Supplies the OkHttp 3 response body's declared length to CountingBufferedSource, so the counted
 * byte total becomes the response length only when the body reports -1.
 */
package com.mivaro.statistics.tools.context;

import okio.BufferedSource;

final class CountingResponseBodySource extends CountingBufferedSource {

    final ResponseBodyWrapper3 wrapper;

    CountingResponseBodySource(ResponseBodyWrapper3 wrapper, BufferedSource source) {
        super(source);
        this.wrapper = wrapper;
    }

    @Override
    public final long getContentLength() {
        return wrapper.contentLength();
    }

}
