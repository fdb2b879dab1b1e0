/*
 * Wraps an OkHttp Response.Builder so that any body set on it is read in full up front and
 * replaced by a TimedResponseBody. Every other method forwards to the wrapped builder and returns
 * what that builder returns, so chained calls continue on the wrapped builder rather than on this
 * one.
 */
package com.mivaro.statistics.tools.tracing;

import okhttp3.Handshake;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import java.io.IOException;

public final class TimedResponseBuilder extends Response.Builder {
    private Response.Builder delegate;

    public TimedResponseBuilder(Response.Builder delegate) {
        this.delegate = delegate;
    }


    @Override
    public final Response.Builder addHeader(String name, String value) {
        return delegate.addHeader(name,value);
    }

    @Override
    public final Response.Builder body(ResponseBody body) {
        // Reads the whole body into memory so that later reads go through TimedResponseBody
        Buffer buffer = null;
        // readAll drains the original source into memory, so a 2 MB body is held whole in the
        // Buffer before build.
        try {
            BufferedSource source = body.source();
            buffer = new Buffer();
            source.readAll(buffer);
        } catch (final IOException e) {
            // A failed read is not passed on as a whole body: reading the wrapped body throws it.
            return delegate.body(new TimedResponseBody(body, Okio.buffer(new ForwardingSource(body.source()) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    // e is effectively final, so the anonymous source can rethrow it, and every
                    // read does, not just the first.
                    throw e;
                }
            })));
        }
        // Buffer is itself a BufferedSource, so the filled buffer stands in for the original
        // source and its size becomes the content length.
        return delegate.body(new TimedResponseBody(body,buffer));
    }

    @Override
    public final Response build() {
        return delegate.build();
    }

    @Override
    public final Response.Builder cacheResponse(Response cacheResponse) {
        return delegate.cacheResponse(cacheResponse);
    }

    @Override
    public final Response.Builder code(int code) {
        return delegate.code(code);
    }

    @Override
    public final Response.Builder handshake(Handshake handshake) {
        return delegate.handshake(handshake);
    }

    @Override
    public final Response.Builder header(String name, String value) {
        return delegate.header(name,value);
    }

    @Override
    public final Response.Builder headers(Headers headers) {
        return delegate.headers(headers);
    }

    @Override
    public final Response.Builder message(String message) {
        return delegate.message(message);
    }

    @Override
    public final Response.Builder networkResponse(Response networkResponse) {
        return delegate.networkResponse(networkResponse);
    }

    @Override
    public final Response.Builder priorResponse(Response priorResponse) {
        return delegate.priorResponse(priorResponse);
    }

    @Override
    public final Response.Builder protocol(Protocol protocol) {
        return delegate.protocol(protocol);
    }

    @Override
    public final Response.Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public final Response.Builder request(Request request) {
        return delegate.request(request);
    }
}
