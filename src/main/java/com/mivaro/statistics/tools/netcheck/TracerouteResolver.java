package com.mivaro.statistics.tools.netcheck;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Net-check route step: for each address, probes with a growing hop limit (TTL) until one reaches
 * it, giving the number of hops on the way.
 */
final class TracerouteResolver {

    private static final int MAX_HOPS = 30, TIMEOUT = 1000;

    /** Nothing to prepare: probes go through InetAddress.isReachable with a TTL. */
    static void init() {
    }

    static String traceroute(Context context, InetAddress[] addresses) {
        StringBuilder text = new StringBuilder();
        for (InetAddress address : addresses) {
            text.append(address.getHostAddress()).append(": ");
            try {
                int hops = 1;
                // A null interface lets the system choose. Each unanswered hop waits TIMEOUT, so
                // an unreached address can take 30 × 1000 ms = 30 s.
                while (hops <= MAX_HOPS && !address.isReachable(null, hops, TIMEOUT)) {
                    hops++;
                }
                // When nothing answered, the loop leaves hops at 31.
                text.append(hops <= MAX_HOPS ? hops + " hops" : "not reached in " + MAX_HOPS + " hops");
            } catch (IOException e) {
                text.append("failed: ").append(e.getMessage());
            }
            text.append('\n');
        }
        return text.toString();
    }
}
