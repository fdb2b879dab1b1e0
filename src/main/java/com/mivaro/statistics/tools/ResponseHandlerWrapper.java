/*
 * Wraps a caller's ResponseHandler so the response first passes through
 * SNInstrumentation.recordResponse with the traced entry.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * Records the response into the entry before the caller's handler reads it.
 */
public class ResponseHandlerWrapper<T> implements ResponseHandler<T> {

    private final HttpInformationEntry entry;

    private final ResponseHandler<? extends T> handler;

    public ResponseHandlerWrapper(HttpInformationEntry entry, ResponseHandler<? extends T> handler) {
        this.entry = entry;
        this.handler = handler;
    }

    @Override
    public T handleResponse(HttpResponse response) throws IOException {
        // The caller's handler receives whatever recordResponse returns, so recording always
        // happens before the body is read.
        return handler.handleResponse(SNInstrumentation.recordResponse(response, entry));
    }
}
