/*
 * Decorates an OkHttp 3 Response.Builder so that a body set through it is replaced by a
 * ResponseBodyWrapper3 built from that body and its own source. Every other method forwards to the
 * delegate and returns the delegate's builder, so calls chained on a returned value go to the
 * delegate directly rather than through this wrapper.
 */
package com.mivaro.statistics.tools.context;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ResponseBuilderWrapper3 extends Response.Builder {
    private Response.Builder delegate;

	public ResponseBuilderWrapper3(Response.Builder delegate) {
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
        // body.source() is called before delegating, so a null body throws NullPointerException
        // here instead of reaching the delegate.
        return delegate.body(
                new ResponseBodyWrapper3(body, body.source()));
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
