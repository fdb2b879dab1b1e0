/*
 * Times DNS lookups for the current request. It wraps another Network, stamps the tracked entry's
 * dnsStart and dnsEnd around the delegated lookup, and returns the delegate's addresses unchanged.
 */
package com.mivaro.statistics.tools.interceptor;

import com.squareup.okhttp.internal.Network;
import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.tools.tracing.RequestTracker;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * DNS 工具类
 *
 */
public final class DnsTrackingNetwork implements Network {
    Network delegate;

    public DnsTrackingNetwork(Network delegate) {
        this.delegate = delegate;
    }

    @Override
    public InetAddress[] resolveInetAddresses(String host) throws UnknownHostException {
        HttpInformationEntry entry = RequestTracker.getOrCreate().getEntry();
        entry.dnsStart = TimeUtils.now();
        Logger.debug("SNNetwork DNS Start, " + host);
        // If the delegate throws UnknownHostException, the exception propagates and dnsEnd is left
        // as it was, so a failed lookup writes only dnsStart.
        InetAddress[] addrs = delegate.resolveInetAddresses(host);
        entry.dnsEnd = TimeUtils.now();
        Logger.debug("SNNetwork DNS End");
        return addrs;
    }
}
