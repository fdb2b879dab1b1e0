/*
 * Builds responses through another Response.Builder. Every setter is forwarded, except that body()
 * first copies the whole body into memory and installs a TracingResponseBody around it. Each
 * setter returns the delegate's result rather than this wrapper, so in a call chain only calls
 * made directly on this object get the body handling.
 */
package com.mivaro.statistics.tools.interceptor;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

import com.squareup.okhttp.Handshake;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.Response.Builder;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

public final class TracingResponseBuilder extends Builder {

    private Builder delegate;

    public TracingResponseBuilder(Builder delegate) {
        this.delegate = delegate;
    }

    @Override
    public Builder request(Request request) {
        return delegate.request(request);
    }

    @Override
    public Builder protocol(Protocol protocol) {
        return delegate.protocol(protocol);
    }

    @Override
    public Builder code(int code) {
        return delegate.code(code);
    }

    @Override
    public Builder message(String message) {
        return delegate.message(message);
    }

    @Override
    public Builder handshake(Handshake handshake) {
        return delegate.handshake(handshake);
    }

    @Override
    public Builder header(String name, String value) {
        return delegate.header(name, value);
    }

    @Override
    public Builder addHeader(String name, String value) {
        return delegate.addHeader(name, value);
    }

    @Override
    public Builder removeHeader(String name) {
        return delegate.removeHeader(name);
    }

    @Override
    public Builder headers(Headers headers) {
        return delegate.headers(headers);
    }

    @Override
    public Builder body(ResponseBody body) {
        // The body is read fully into memory here so later reads hit the buffer; after an
        // IOException, reading the wrapped body throws it.
        BufferedSource originalSource = null;
        Buffer buffer = null;
        try {
            originalSource = body.source();
            buffer = new Buffer();
            // readAll drains the original source into the buffer. After this the original source
            // is consumed, and the wrapper's length equals the bytes read, e.g. 2048 for a 2 KB
            // body.
            originalSource.readAll(buffer);
        } catch (final IOException e) {
            // On a read failure the body becomes a source whose every read rethrows the same
            // exception, so the caller sees the error when reading. Nothing is buffered in this
            // source, so contentLength() reports 0 here.
            return delegate.body(new TracingResponseBody(body, Okio.buffer(new ForwardingSource(new Buffer()) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    throw e;
                }
            })));
        }
        // The filled Buffer serves as its own BufferedSource, so every later read is served from
        // memory.
        return delegate.body(new TracingResponseBody(body, buffer));
    }

    @Override
    public Builder networkResponse(Response networkResponse) {
        return delegate.networkResponse(networkResponse);
    }

    @Override
    public Builder cacheResponse(Response cacheResponse) {
        return delegate.cacheResponse(cacheResponse);
    }

    @Override
    public Builder priorResponse(Response priorResponse) {
        return delegate.priorResponse(priorResponse);
    }

    @Override
    public Response build() {
        return delegate.build();
    }
}
