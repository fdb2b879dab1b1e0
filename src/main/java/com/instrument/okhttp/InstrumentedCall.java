package com.instrument.okhttp;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.SNInstrumentation;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.tools.interceptor.TracingCallback;
import com.mivaro.statistics.tools.interceptor.TracingResponseBuilder;
import com.mivaro.statistics.tools.tracing.RequestTracker;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.Proxy;

/**
 * OkHttp 2 call of a monitored request. It runs on a copy of the client (through the given proxy,
 * if any) whose first interceptor starts the entry of the thread running the call: URL, trace
 * headers, request headers. The response gets status, headers and length recorded and its body
 * wrapped, so reading or closing it finishes the entry; a failure records the error.
 */
public class InstrumentedCall extends Call {

    private static final Interceptor START = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Clears the thread's tracker first, so an entry left on this thread by an earlier
            // call is never reused for this request.
            RequestTracker.clearTracker();
            HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
            SNInstrumentation.setRequestHostUrl(chain.request().url(), entry);
            Request request = chain.request().newBuilder()
                    .header(entry.getHiro_trace_id_key(), entry.getHiro_trace_id())
                    .header(entry.getHiro_trace_type_key(), entry.getHiro_trace_type()).build();
            // The trace headers are already on the rebuilt request here, so the recorded head
            // includes them.
            entry.setRequestHead(request.headers().toString());
            return chain.proceed(request);
        }
    };

    public InstrumentedCall(OkHttpClient client, Request request, Proxy proxy) {
        super(traced(client, proxy), request);
    }

    private static OkHttpClient traced(OkHttpClient client, Proxy proxy) {
        OkHttpClient copy = client.clone();
        if (proxy != null) {
            copy.setProxy(proxy);
        }
        // Index 0 makes START run ahead of the client's own interceptors, so they see the trace
        // headers.
        copy.interceptors().add(0, START);
        return copy;
    }

    @Override
    public Response execute() throws IOException {
        try {
            return wrapResponse(super.execute());
        } catch (IOException e) {
            // With no response body to finish the entry, a failed call finishes it here: error,
            // end mark, then finish.
            TimeUtils.recordException(RequestTracker.getOrCreate().getEntry(), e);
            RequestTracker.getOrCreate().markEnd();
            RequestTracker.getOrCreate().finish();
            throw e;
        }
    }

    @Override
    public void enqueue(Callback responseCallback) {
        super.enqueue(new TracingCallback(this, responseCallback));
    }

    public Response wrapResponse(Response response) throws IOException {
        // ResponseBody.contentLength gives -1 when the length is unknown.
        RequestTracker.getOrCreate().recordResponse(response.body().contentLength(), response.code(),
                response.headers().toString());
        // The original body is passed on unread, so the caller still reads the whole stream.
        return new TracingResponseBuilder(response.newBuilder()).body(response.body()).build();
    }
}
