package com.mivaro.statistics.tools.netcheck;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Net-check DNS step: the host's addresses and the time the lookup took.
 */
final class DnsResolver {

    /** Nothing to prepare: lookups go through the system resolver. */
    static void init() {
    }

    /** Fills {@code out} with the host's addresses; returns e.g. "[127.0.0.1] 2ms" or the failure. */
    static String resolve(String host, List<InetAddress> out) {
        long start = System.currentTimeMillis();
        try {
            InetAddress[] found = InetAddress.getAllByName(host);
            out.addAll(Arrays.asList(found));
            StringBuilder text = new StringBuilder();
            for (InetAddress a : found) {
                text.append(text.length() == 0 ? "[" : ",").append(a.getHostAddress());
            }
            return text.append("] ").append(System.currentTimeMillis() - start).append("ms").toString();
        } catch (UnknownHostException e) {
            // On failure, out is left unchanged and only the text reports it.
            return "unresolved: " + e.getMessage();
        }
    }
}
