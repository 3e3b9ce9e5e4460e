/*
 * Wraps another okhttp 2 Internal and forwards every call to it, adding timing only when a
 * RequestTracker is present. Three methods differ: network substitutes an SNNetwork around the
 * delegate's Network, connectAndSetOwner stamps connect start and end and the end of the TLS span,
 * and apply stamps the TLS start. The TLS end is written only when secureConnStart holds a nonzero
 * stamp after the delegated connect returns.
 */
package com.squareup.okhttp;

import com.squareup.okhttp.internal.Internal;
import com.squareup.okhttp.internal.InternalCache;
import com.squareup.okhttp.internal.Network;
import com.squareup.okhttp.internal.RouteDatabase;
import com.squareup.okhttp.internal.http.HttpEngine;
import com.squareup.okhttp.internal.http.RouteException;
import com.squareup.okhttp.internal.http.Transport;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.StatisticsUtils;
import com.mivaro.statistics.tools.okhttp2.SNNetwork;
import com.mivaro.statistics.tools.context.RequestTracker;

import java.io.IOException;

import javax.net.ssl.SSLSocket;

import okio.BufferedSink;
import okio.BufferedSource;

public class SNInternal extends Internal{

    /**
     * Delegate that receives every call; set once in the constructor.
     */
    private Internal internal;

    public SNInternal(Internal path) {
        internal = path;
    }

    @Override
    public Transport newTransport(Connection connection, HttpEngine httpEngine) throws IOException {
        return internal.newTransport(connection, httpEngine);
    }

    @Override
    public boolean clearOwner(Connection connection) {
        return internal.clearOwner(connection);
    }

    @Override
    public void closeIfOwnedBy(Connection connection, Object owner) throws IOException {
        internal.closeIfOwnedBy(connection, owner);
    }

    @Override
    public int recycleCount(Connection connection) {
        return internal.recycleCount(connection);
    }

    @Override
    public void setProtocol(Connection connection, Protocol protocol) {
        internal.setProtocol(connection, protocol);
    }

    @Override
    public void setOwner(Connection connection, HttpEngine httpEngine) {
        internal.setOwner(connection, httpEngine);
    }

    @Override
    public boolean isReadable(Connection pooled) {
        return internal.isReadable(pooled);
    }

    @Override
    public void addLenient(Headers.Builder builder, String line) {
        internal.addLenient(builder, line);
    }

    @Override
    public void addLenient(Headers.Builder builder, String name, String value) {
        internal.addLenient(builder, name, value);
    }

    @Override
    public void setCache(OkHttpClient client, InternalCache internalCache) {
        internal.setCache(client, internalCache);
    }

    @Override
    public InternalCache internalCache(OkHttpClient client) {
        return internal.internalCache(client);
    }

    @Override
    public void recycle(ConnectionPool pool, Connection connection) {
        internal.recycle(pool, connection);
    }

    @Override
    public RouteDatabase routeDatabase(OkHttpClient client) {
        return internal.routeDatabase(client);
    }

    @Override
    public Network network(OkHttpClient client) {
        // Untracked work gets the delegate's Network unchanged. Tracked work gets a new SNNetwork
        // wrapping it on each call.
        if(RequestTracker.isAbsent()){
            return internal.network(client);
        }else {
             return new SNNetwork(internal.network(client));
        }
    }

    @Override
    public void setNetwork(OkHttpClient client, Network network) {
        internal.setNetwork(client, network);
    }

    @Override
    public void connectAndSetOwner(OkHttpClient client, Connection connection, HttpEngine owner, Request request) throws RouteException {
        // When no tracker is present, the delegate runs alone and getOrCreate is never reached.
        if(RequestTracker.isAbsent()){
            internal.connectAndSetOwner(client, connection, owner, request);
        }else{
            Logger.debug("SNInternal connectAndSetOwner start, set connectStart time");
            HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
            // connectStart is stamped only for a connection not yet connected. connectEnd below is
            // stamped on every tracked call, including reused connections.
            if(!connection.isConnected()){
                entry.connectStart = StatisticsUtils.nowMillis();
            }
            // If the delegate throws RouteException, no end stamps are written for this attempt.
            internal.connectAndSetOwner(client, connection, owner, request);
            // A nonzero secureConnStart, as written by apply, lets the TLS span be closed here
            // once the delegated connect has returned.
            if(entry.secureConnStart != 0){
                entry.secureConnEnd = StatisticsUtils.nowMillis();
                Logger.debug("SNInternal connectAndSetOwner end, set secureConnEnd time");
            }
            entry.connectEnd = StatisticsUtils.nowMillis();
            Logger.debug("SNInternal connectAndSetOwner end, set connectEnd time");
        }

    }

    @Override
    public void callEnqueue(Call call, Callback responseCallback, boolean forWebSocket) {
        internal.callEnqueue(call, responseCallback, forWebSocket);
    }

    @Override
    public void callEngineReleaseConnection(Call call) throws IOException {
        internal.callEngineReleaseConnection(call);
    }

    @Override
    public Connection callEngineGetConnection(Call call) {
        return internal.callEngineGetConnection(call);
    }

    @Override
    public BufferedSource connectionRawSource(Connection connection) {
        return internal.connectionRawSource(connection);
    }

    @Override
    public BufferedSink connectionRawSink(Connection connection) {
        return internal.connectionRawSink(connection);
    }

    @Override
    public void connectionSetOwner(Connection connection, Object owner) {
        internal.connectionSetOwner(connection, owner);
    }

    /**
     * in the process of handshake, we store the ssl start time
     */
    @Override
    public void apply(ConnectionSpec tlsConfiguration, SSLSocket sslSocket, boolean isFallback) {
        // Both branches run the same delegate apply; only tracked calls then stamp
        // secureConnStart.
        if(RequestTracker.isAbsent()){
            internal.apply(tlsConfiguration,sslSocket,isFallback);
        }else {
            internal.apply(tlsConfiguration,sslSocket,isFallback);
            // The stamp is taken after the delegate's apply returns, so time spent applying the
            // TLS configuration falls before the recorded start.
            RequestTracker.getOrCreate().getEntry().secureConnStart = StatisticsUtils.nowMillis();
            Logger.debug("SNInternal apply end, set secureConnStart time");
        }
    }
}
