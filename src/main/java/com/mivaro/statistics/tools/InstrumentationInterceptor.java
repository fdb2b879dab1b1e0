package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.tracing.RequestTracker;
import com.mivaro.statistics.tools.tracing.TimedResponseBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 3 collector. For a monitored call not yet traced by an interceptor further out, starts the
 * thread's entry (URL, trace headers, request headers); on the way back records status, headers and
 * length and wraps the body, so reading it fully or closing it finishes the entry.
 */
public class InstrumentationInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Calls outside the monitored set pass through untouched. So do calls already carrying a
        // trace id header, which an interceptor further out has traced, so one call is never
        // traced twice.
        if (!TimeUtils.isMonitoredUrl(request.url().toString())
                || request.header(HttpInformationEntry.TRACE_ID_KEY) != null) {
            return chain.proceed(request);
        }
        // The thread's tracker is cleared first, so this call gets a fresh entry instead of one
        // left by an earlier call on the same thread.
        RequestTracker.clearTracker();
        RequestTracker tracker = RequestTracker.getOrCreate();
        HttpInformationEntry entry = tracker.getEntry();
        SNInstrumentation.setRequestHostUrl(request.url().url(), entry);
        request = request.newBuilder().header(entry.getHiro_trace_id_key(), entry.getHiro_trace_id())
                .header(entry.getHiro_trace_type_key(), entry.getHiro_trace_type()).build();
        entry.setRequestHead(request.headers().toString());
        Response response = chain.proceed(request);
        // This is recorded before anyone reads the body. OkHttp reports contentLength as -1 when
        // the length is not known.
        tracker.recordResponse(response.body().contentLength(), response.code(), response.headers().toString());
        return new TimedResponseBuilder(response.newBuilder()).body(response.body()).build();
    }
}
