/*
 * Wraps an OkHttp callback so the tracked request is closed out on failure, and the delegate
 * receives the response produced by the instrumented call. Both callbacks do their own work first
 * and then call the delegate.
 */
package com.mivaro.statistics.tools.interceptor;

import com.instrument.okhttp.InstrumentedCall;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.tools.tracing.RequestTracker;

import java.io.IOException;

/**
 * 请求回调拦截
 */
public final class TracingCallback implements Callback {

    private Callback delegate;

    private InstrumentedCall call;

    public TracingCallback(InstrumentedCall call, Callback delegate) {
        this.call = call;
        this.delegate = delegate;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // Order matters here: the exception is recorded on the entry, then the end is marked and
        // the tracker finished, and only then does the caller's failure handler run.
        TimeUtils.recordException(RequestTracker.getOrCreate().getEntry(), e);
        RequestTracker.getOrCreate().markEnd();
        RequestTracker.getOrCreate().finish();
        delegate.onFailure(request, e);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        // The delegate gets whatever call.wrapResponse returns, not the raw response passed in.
        delegate.onResponse(call.wrapResponse(response));
    }
}
