/*
 * Decorates OkHttp's Internal hook object so two connection steps stamp times on the current
 * thread's request tracker. apply() records secureConnStart right after the TLS connection spec is
 * applied to the socket. put() records connectStart right after a connection is added to the pool.
 * Both check RequestTracker.isAbsent() first, so threads without tracking only delegate. Every
 * other method forwards unchanged to the wrapped Internal.
 */
package com.mivaro.statistics.tools.context;

import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

import okhttp3.Address;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.internal.Internal;
import okhttp3.internal.InternalCache;
import okhttp3.internal.RouteDatabase;
import okhttp3.internal.http.StreamAllocation;
import okhttp3.internal.io.RealConnection;

public final class InternalWrapper extends Internal {
    private Internal internal;

	public InternalWrapper(Internal internal) {
		this.internal = internal;
	}

	@Override
	public final void addLenient(Headers.Builder builder, String line) {
		this.internal.addLenient(builder, line);
	}

	@Override
	public final void addLenient(Headers.Builder builder, String name, String value) {
		this.internal.addLenient(builder, name, value);
	}

	@Override
	public final void apply(ConnectionSpec tlsConfiguration, SSLSocket sslSocket,
			boolean isFallback) {
		// For untracked threads the call only delegates, and getOrCreate is never reached, so no
		// tracker is created for them.
		if (RequestTracker.isAbsent()) {
			this.internal.apply(tlsConfiguration, sslSocket, isFallback);
		} else {
			Logger.debug("SNInternal3 apply start, set connectEnd time");
			this.internal.apply(tlsConfiguration, sslSocket, isFallback);
			// The timestamp is taken after the delegate returns, so it marks the point at which
			// apply has finished. If the delegate throws, nothing is recorded.
			RequestTracker.getOrCreate().getEntry().secureConnStart = StatisticsUtils.nowMillis();
			Logger.debug("SNInternal3 apply end, set secureConnStart time");
		}
	}

	@Override
	public final StreamAllocation callEngineGetStreamAllocation(Call call) {
		return this.internal.callEngineGetStreamAllocation(call);
	}

	@Override
	public final void callEnqueue(Call call, Callback responseCallback, boolean forWebSocket) {
		this.internal.callEnqueue(call, responseCallback, forWebSocket);
	}

	@Override
	public final boolean connectionBecameIdle(ConnectionPool pool, RealConnection connection) {
		return this.internal.connectionBecameIdle(pool, connection);
	}

	@Override
	public final RealConnection get(ConnectionPool pool, Address address, StreamAllocation streamAllocation) {
		return this.internal.get(pool, address, streamAllocation);
	}

	@Override
	public final HttpUrl getHttpUrlChecked(String url) throws MalformedURLException, UnknownHostException {
		return this.internal.getHttpUrlChecked(url);
	}

	@Override
	public final InternalCache internalCache(OkHttpClient client) {
		return this.internal.internalCache(client);
	}

	@Override
	public final void put(ConnectionPool pool, RealConnection connection) {
		if (RequestTracker.isAbsent()) {
			this.internal.put(pool, connection);
		} else {
			this.internal.put(pool, connection);
			Logger.debug("SNInternal3 put start, set connectStart time");
			// connectStart is stamped only after put() returns normally; an exception from the
			// delegate leaves it unset.
			RequestTracker.getOrCreate().getEntry().connectStart = StatisticsUtils.nowMillis();
		}
	}

    @Override
    public final RouteDatabase routeDatabase(ConnectionPool pool) {
        return this.internal.routeDatabase(pool);
    }

    @Override
    public final void setCache(OkHttpClient.Builder client, InternalCache internalCache) {
        this.internal.setCache(client, internalCache);
    }

}
