package com.mivaro.statistics.tools.tracing;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.TimeUtils;

import java.io.IOException;

/**
 * Wraps an OkHttp Call so that a failing synchronous or queued call closes the current thread's
 * request tracker and a finished one leaves SNInstrumentation.callRequest; the other methods only
 * forward to the delegate.
 */
public final class TimedCall implements Call {

    private Call delegate;

    public TimedCall(Call delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Request request() {
        return delegate.request();
    }

    @Override
    public final Response execute() throws IOException {
        Response response;
        try {
            response = delegate.execute();
        } catch (IOException e) {
            TimeUtils.recordException(RequestTracker.getOrCreate().getEntry(), e);
            RequestTracker.getOrCreate().markEnd();
            RequestTracker.getOrCreate().finish();
            throw e;
        } finally {
            SNInstrumentation.removeCall(request());
        }
        return response;
    }

    @Override
    public final void enqueue(Callback responseCallback) {
        // The callback is wrapped so that async failures and responses also reach the tracker.
        delegate.enqueue(new TimedCallback(responseCallback));
    }

    @Override
    public final void cancel() {
        delegate.cancel();
    }

    @Override
    public final boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public final boolean isCanceled() {
        return delegate.isCanceled();
    }
}
