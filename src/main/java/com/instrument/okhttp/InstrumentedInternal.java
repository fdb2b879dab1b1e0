/*
 * Holds one delegate, fixed at construction and never replaced, and sends every hook to it; only
 * network() changes anything. It puts a new DnsTrackingNetwork around whatever the delegate gives
 * for the client, so any host lookup made through the returned Network goes through that wrapper.
 * Each other hook returns the delegate's result and lets its exceptions propagate unchanged. No
 * state is kept between calls apart from the delegate.
 */
package com.instrument.okhttp;

import com.mivaro.statistics.tools.interceptor.DnsTrackingNetwork;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Connection;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.internal.Internal;
import com.squareup.okhttp.internal.InternalCache;
import com.squareup.okhttp.internal.Network;
import com.squareup.okhttp.internal.RouteDatabase;
import com.squareup.okhttp.internal.http.HttpEngine;
import com.squareup.okhttp.internal.http.RouteException;
import com.squareup.okhttp.internal.http.Transport;

import java.io.IOException;

import javax.net.ssl.SSLSocket;

import okio.BufferedSink;
import okio.BufferedSource;

/**
 * OkHttp 2's Internal hooks with host lookups timed (through DnsTrackingNetwork); every other
 * method forwards unchanged.
 */
public final class InstrumentedInternal extends Internal {

    /**
     * Receives every call. The constructor does not check it, so a null delegate makes each method
     * throw NullPointerException on first use.
     */
    private final Internal delegate;

    public InstrumentedInternal(Internal delegate) {
        this.delegate = delegate;
    }

    /**
     * Nothing is cached: every call builds a fresh wrapper around the delegate's current Network
     * for that client. Two lookups for the same client therefore return two distinct
     * DnsTrackingNetwork objects around the same inner one.
     */
    @Override
    public Network network(OkHttpClient client) {
        return new DnsTrackingNetwork(delegate.network(client));
    }

    @Override
    public Transport newTransport(Connection connection, HttpEngine engine) throws IOException {
        return delegate.newTransport(connection, engine);
    }

    @Override
    public boolean clearOwner(Connection connection) {
        return delegate.clearOwner(connection);
    }

    @Override
    public void closeIfOwnedBy(Connection connection, Object owner) throws IOException {
        delegate.closeIfOwnedBy(connection, owner);
    }

    @Override
    public int recycleCount(Connection connection) {
        return delegate.recycleCount(connection);
    }

    @Override
    public void setProtocol(Connection connection, Protocol protocol) {
        delegate.setProtocol(connection, protocol);
    }

    @Override
    public void setOwner(Connection connection, HttpEngine engine) {
        delegate.setOwner(connection, engine);
    }

    @Override
    public boolean isReadable(Connection connection) {
        return delegate.isReadable(connection);
    }

    @Override
    public void addLenient(Headers.Builder builder, String line) {
        delegate.addLenient(builder, line);
    }

    @Override
    public void addLenient(Headers.Builder builder, String name, String value) {
        delegate.addLenient(builder, name, value);
    }

    @Override
    public void setCache(OkHttpClient client, InternalCache internalCache) {
        delegate.setCache(client, internalCache);
    }

    @Override
    public InternalCache internalCache(OkHttpClient client) {
        return delegate.internalCache(client);
    }

    @Override
    public void recycle(ConnectionPool pool, Connection connection) {
        delegate.recycle(pool, connection);
    }

    @Override
    public RouteDatabase routeDatabase(OkHttpClient client) {
        return delegate.routeDatabase(client);
    }

    /**
     * The network is stored unwrapped. The wrapping happens when it is read back through
     * network(), so one set here is still timed when read through this class.
     */
    @Override
    public void setNetwork(OkHttpClient client, Network network) {
        delegate.setNetwork(client, network);
    }

    /**
     * Any lookup timing during connection setup comes from the Network that network() returns, not
     * from this method. A RouteException from the delegate reaches the caller unchanged.
     */
    @Override
    public void connectAndSetOwner(OkHttpClient client, Connection connection, HttpEngine owner, Request request)
            throws RouteException {
        delegate.connectAndSetOwner(client, connection, owner, request);
    }

    @Override
    public void apply(ConnectionSpec spec, SSLSocket socket, boolean isFallback) {
        delegate.apply(spec, socket, isFallback);
    }

    /**
     * Queued calls keep their own callback; nothing is wrapped here. Response and failure tracking
     * for queued calls happens where the callback is built, before it reaches this hook.
     */
    @Override
    public void callEnqueue(Call call, Callback responseCallback, boolean forWebSocket) {
        delegate.callEnqueue(call, responseCallback, forWebSocket);
    }

    @Override
    public void callEngineReleaseConnection(Call call) throws IOException {
        delegate.callEngineReleaseConnection(call);
    }

    @Override
    public Connection callEngineGetConnection(Call call) {
        return delegate.callEngineGetConnection(call);
    }

    @Override
    public BufferedSource connectionRawSource(Connection connection) {
        return delegate.connectionRawSource(connection);
    }

    @Override
    public BufferedSink connectionRawSink(Connection connection) {
        return delegate.connectionRawSink(connection);
    }

    @Override
    public void connectionSetOwner(Connection connection, Object owner) {
        delegate.connectionSetOwner(connection, owner);
    }
}
