/*
 * Decorates an OkHttp 2 Response.Builder so that a body set through it is wrapped in a
 * ResponseBodyWrapper over the body's own source. Other methods delegate and return the delegate's
 * builder, so calls chained on a returned value go to the delegate directly.
 */
package com.mivaro.statistics.tools.okhttp2;

import com.squareup.okhttp.Handshake;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

public final class ResponseBuilderWrapper extends Response.Builder {
    private Response.Builder delegate;

	public ResponseBuilderWrapper(Response.Builder delegate) {
        this.delegate = delegate;
	}

	@Override
	public final Response.Builder request(Request request) {
		return delegate.request(request);
	}

	@Override
	public final Response.Builder protocol(Protocol protocol) {
		return delegate.protocol(protocol);
	}

	@Override
	public final Response.Builder code(int code) {
		return delegate.code(code);
	}

	@Override
	public final Response.Builder message(String message) {
		return delegate.message(message);
	}

	@Override
	public final Response.Builder handshake(Handshake handshake) {
		return delegate.handshake(handshake);
	}

	@Override
	public final Response.Builder header(String name, String value) {
		return delegate.header(name, value);
	}

	@Override
	public final Response.Builder addHeader(String name, String value) {
		return delegate.addHeader(name, value);
	}

	@Override
	public final Response.Builder removeHeader(String name) {
		return delegate.removeHeader(name);
	}

	@Override
	public final Response.Builder headers(Headers headers) {
		return delegate.headers(headers);
	}

	@Override
	public final Response.Builder body(ResponseBody body) {
        // body.source() can throw IOException in OkHttp 2. In that case the original body is set
        // unwrapped, so the response is still built but its reads are not counted. A null body
        // throws NullPointerException, which is not caught.
        try {
            return delegate.body(
                    new ResponseBodyWrapper(body, body.source()));
        } catch (IOException e) {
            return delegate.body(body);
        }
	}

	@Override
	public final Response.Builder networkResponse(Response networkResponse) {
		return delegate.networkResponse(networkResponse);
	}

	@Override
	public final Response.Builder cacheResponse(Response cacheResponse) {
		return delegate.cacheResponse(cacheResponse);
	}
	
	@Override
	public final Response.Builder priorResponse(Response priorResponse) {
		return delegate.priorResponse(priorResponse);
	}

	@Override
	public final Response build() {
		return delegate.build();
	}
	
}
