/*
 * Wraps an OkHttp callback for queued calls, and both paths first drop the request through
 * SNInstrumentation.removeCall. On failure it records the exception and ends and finishes the
 * current thread's tracker before calling the wrapped onFailure. On a response it calls the
 * wrapped onResponse first and runs finish afterwards.
 */
package com.mivaro.statistics.tools.tracing;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.TimeUtils;

import java.io.IOException;

public final class TimedCallback implements Callback {

    Callback delegate;

    public TimedCallback(Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        SNInstrumentation.removeCall(call.request());
        TimeUtils.recordException(RequestTracker.getOrCreate().getEntry(), e);
        RequestTracker.getOrCreate().markEnd();
        RequestTracker.getOrCreate().finish();
        delegate.onFailure(call,e);
    }

    @Override
    public final void onResponse(Call call, Response response) throws IOException {
        SNInstrumentation.removeCall(call.request());
        delegate.onResponse(call, response);
        RequestTracker.getOrCreate().finish();
    }
}
