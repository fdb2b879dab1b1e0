package com.mivaro.statistics.tools;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The collector SNInstrumentation puts into OkHttp 3 clients. Once the client is built it is handed
 * here, and the DNS timers the client was built with get the client's own resolver.
 */
public final class CollectorInterceptor extends InstrumentationInterceptor {

    public void setClient(OkHttpClient client) {
        // Only DNS timers among the app interceptors are updated. Each one that has no resolver of
        // its own then times the client's resolver instead of Dns.SYSTEM.
        for (Interceptor interceptor : client.interceptors()) {
            if (interceptor instanceof DnsTimingInterceptor) {
                ((DnsTimingInterceptor) interceptor).clientDns = client.dns();
            }
        }
    }
}
