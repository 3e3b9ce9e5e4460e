/*
 * Replaces an OkHttp 2 response body's source with a ResponseBodySource over the given source, so
 * reads go through the counting wrapper and closing runs its tracker accounting; content type and
 * length still come from the wrapped body.
 */
package com.mivaro.statistics.tools.okhttp2;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.BufferedSource;

public final class ResponseBodyWrapper extends ResponseBody {
    private ResponseBody body;
    private BufferedSource source;

	public ResponseBodyWrapper(ResponseBody body, BufferedSource source) {
        this.body = body;
        // The counting source is built once, so every source() call returns the same instance and
        // all reads share one byte count.
        this.source = new ResponseBodySource(this, source);
	}

	@Override
	public final MediaType contentType() {
		return body.contentType();
	}

	@Override
	public final long contentLength() throws IOException {
		return body.contentLength();
	}

	@Override
	public final BufferedSource source() {
		return source;
	}

	@Override
	public final void close() throws IOException {
		// Closes the counting source so its accounting runs, then the wrapped body.
		try {
			source.close();
		} finally {
			body.close();
		}
	}

}
