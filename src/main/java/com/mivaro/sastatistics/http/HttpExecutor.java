/*
 * Holds one process-wide single-thread executor, so tasks submitted through getExecutor run one at
 * a time, in submission order.
 */
package com.mivaro.sastatistics.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared background executor.
 */
public final class HttpExecutor {

    private static final HttpExecutor INSTANCE = new HttpExecutor();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static HttpExecutor getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
