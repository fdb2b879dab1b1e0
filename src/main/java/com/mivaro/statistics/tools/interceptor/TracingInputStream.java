/*
 * Forwards every InputStream operation to the wrapped stream. On close it also stamps
 * remainingPkgEnd on the tracked entry and finishes the tracker, so closing the body stream
 * records when the body was done.
 */
package com.mivaro.statistics.tools.interceptor;

import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.tools.tracing.RequestTracker;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络流工具类（入流）
 *
 */
public final class TracingInputStream extends InputStream {

    /** 常规入流  */
    private InputStream stream;

    public TracingInputStream(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return stream.read(buffer);
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        return stream.read(buffer, byteOffset, byteCount);
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        // The underlying stream is closed first. If that close throws, the timestamp and finish
        // below are skipped.
        stream.close();

        RequestTracker.getOrCreate().getEntry().remainingPkgEnd = TimeUtils.now();
        RequestTracker.getOrCreate().finish();
    }

    @Override
    public void mark(int limit) {
        stream.mark(limit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        return stream.skip(byteCount);
    }
}
