package com.mivaro.statistics.tools.netcheck;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Net-check ping step: three reachability probes of the host (ICMP echo where allowed, else a TCP
 * echo-port connect), each with its time.
 */
final class PingResolver {

    private static final int TIMEOUT = 2000;

    /** Nothing to prepare: probes go through InetAddress.isReachable. */
    static void init() {
    }

    static String ping(String host) {
        StringBuilder text = new StringBuilder();
        try {
            InetAddress address = InetAddress.getByName(host);
            for (int i = 1; i <= 3; i++) {
                long start = System.currentTimeMillis();
                // A probe waits up to TIMEOUT (2000 ms), so three unanswered probes take about 6
                // s.
                boolean reached = address.isReachable(TIMEOUT);
                text.append("seq=").append(i).append(' ')
                        .append(reached ? (System.currentTimeMillis() - start) + "ms" : "timeout").append('\n');
            }
        } catch (IOException e) {
            // An unknown host is an IOException too. Lines from probes already done are kept
            // before this one.
            text.append("ping failed: ").append(e.getMessage());
        }
        return text.toString();
    }
}
