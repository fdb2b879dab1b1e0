/*
 * Forwards OkHttp's internal hooks to a wrapped Internal and, when the current thread has a
 * tracker, stamps connection timings on that tracker's entry. put records connectStart after the
 * connection has gone into the pool. apply records connectEnd before the TLS configuration is
 * applied and secureConnStart after it. Every other hook passes straight through.
 */
package com.mivaro.statistics.tools.tracing;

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

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.TimeUtils;

import java.net.MalformedURLException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

public final class TimedInternal extends Internal {

    /**
     * The wrapped Internal that receives every call, including the timed ones.
     */
    private Internal delegate;

    public TimedInternal(Internal delegate) {
        this.delegate = delegate;
    }


    @Override
    public final void addLenient(Headers.Builder builder, String line) {
        delegate.addLenient(builder,line);
    }

    @Override
    public final void addLenient(Headers.Builder builder, String name, String value) {
        delegate.addLenient(builder, name, value);
    }

    @Override
    public final void apply(ConnectionSpec tlsConfiguration, SSLSocket socket, boolean isFallback) {
        // The isAbsent check comes first because getOrCreate would otherwise create and bind a
        // tracker on a thread that carries no request.
        if(RequestTracker.isAbsent()) {
            delegate.apply(tlsConfiguration,socket,isFallback);
            return;
        }
        // connectEnd is taken before the TLS setup, secureConnStart right after it
        Logger.log("SNInternal3 apply start, set connectEnd time");
        // Both timestamps go on the entry fetched here, one on each side of the delegate call, so
        // the gap between them is the time spent applying the connection spec.
        HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
        entry.connectEnd = TimeUtils.now();
        delegate.apply(tlsConfiguration,socket,isFallback);
        entry.secureConnStart = TimeUtils.now();
        Logger.log("SNInternal3 apply end, set secureConnStart time");
    }

    @Override
    public final StreamAllocation callEngineGetStreamAllocation(Call call) {
        return delegate.callEngineGetStreamAllocation(call);
    }

    @Override
    public final void callEnqueue(Call call, Callback responseCallback, boolean forWebSocket) {
        delegate.callEnqueue(call,responseCallback,forWebSocket);
    }

    @Override
    public final boolean connectionBecameIdle(ConnectionPool connectionPool, RealConnection connection) {
        return delegate.connectionBecameIdle(connectionPool,connection);
    }

    @Override
    public final RealConnection get(ConnectionPool connectionPool, Address address, StreamAllocation streamAllocation) {
        return delegate.get(connectionPool,address,streamAllocation);
    }

    @Override
    public final HttpUrl getHttpUrlChecked(String url) throws MalformedURLException, UnknownHostException {
        return delegate.getHttpUrlChecked(url);
    }

    @Override
    public final InternalCache internalCache(OkHttpClient client) {
        return delegate.internalCache(client);
    }

    @Override
    public final void put(ConnectionPool connectionPool, RealConnection connection) {

        if(RequestTracker.isAbsent()) {
            delegate.put(connectionPool,connection);
            return;
        }

        // The stamp is taken after the delegate returns, so connectStart falls after the
        // connection is pooled and does not bound the delegate call.
        delegate.put(connectionPool,connection);
        Logger.log("SNInternal3 put start, set connectStart time");
        // getOrCreate returns the tracker that isAbsent just found, since both read the same
        // thread's slot.
        RequestTracker.getOrCreate().getEntry().connectStart = TimeUtils.now();

    }

    @Override
    public final RouteDatabase routeDatabase(ConnectionPool connectionPool) {
        return delegate.routeDatabase(connectionPool);
    }

    @Override
    public final void setCache(OkHttpClient.Builder client, InternalCache internalCache) {
        delegate.setCache(client,internalCache);
    }
}
