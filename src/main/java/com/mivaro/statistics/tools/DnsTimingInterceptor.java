package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.tracing.RequestTracker;

import java.io.IOException;
import java.net.UnknownHostException;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Times the host lookup of a traced OkHttp 3 call into its entry (dnsStart, dnsEnd), with the
 * resolver given, or else the client's.
 */
public final class DnsTimingInterceptor implements Interceptor {

    private final Dns dns;

    /**
     * Volatile because setClient writes it on one thread and calls read it on OkHttp's threads. It
     * stays Dns.SYSTEM until setClient runs.
     */
    volatile Dns clientDns = Dns.SYSTEM;

    public DnsTimingInterceptor() {
        this(null);
    }

    public DnsTimingInterceptor(Dns dns) {
        this.dns = dns;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Times only when a tracked, unfinished call is current.
        if (!RequestTracker.isAbsent() && !RequestTracker.getOrCreate().isFinished()) {
            HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
            // A nonzero dnsStart means the lookup was already timed, so a second pass through the
            // chain keeps the first measurement.
            if (entry.dnsStart == 0) {
                entry.dnsStart = TimeUtils.now();
                // This lookup runs ahead of and apart from OkHttp's own, so the time recorded is
                // this resolver's answer time.
                try {
                    (dns != null ? dns : clientDns).lookup(chain.request().url().host());
                } catch (UnknownHostException e) {
                    // the call itself fails on the same lookup and records it
                }
                entry.dnsEnd = TimeUtils.now();
            }
        }
        // Always proceeds, so the timing can never stop the call.
        return chain.proceed(chain.request());
    }
}
