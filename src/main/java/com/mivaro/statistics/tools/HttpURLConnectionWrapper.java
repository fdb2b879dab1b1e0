/*
 * Stands in for a real HttpURLConnection, forwarding every call while timing the request into one
 * HttpInformationEntry. The constructor sets the host URL and trace headers. The first I/O call
 * stamps connectStart and the request headers, and the first response getter takes first byte,
 * status, headers and length. The entry closes at most once: end() on end of body, stream close or
 * disconnect queues it for upload, while fail() on an IOException sends it to the exception
 * recorder.
 */
package com.mivaro.statistics.tools;

import com.mivaro.statistics.beans.HttpInformationEntry;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.security.Permission;
import java.util.List;
import java.util.Map;

/**
 * HttpURLConnection that forwards to the real one and fills its entry: trace headers, connect time,
 * first byte, status, headers and length, and the end once the body is read or closed or the
 * connection dropped. The entry then goes to SNInstrumentation.SyncHttpList, or, on an IOException,
 * through SNInstrumentation.recordException.
 */
public class HttpURLConnectionWrapper extends HttpURLConnection {

    private final HttpURLConnection delegate;

    private final HttpInformationEntry entry;

    /**
     * ended is shared by end() and fail(): whichever runs first decides between upload and
     * exception report, and the other then does nothing.
     */
    private boolean responded, ended;

    public HttpURLConnectionWrapper(HttpURLConnection delegate, HttpInformationEntry entry) {
        super(delegate.getURL());
        this.delegate = delegate;
        this.entry = entry;
        // Set on the real connection at construction, so the trace headers are in place before the
        // app writes any request headers or connects.
        SNInstrumentation.setRequestHostUrl(delegate.getURL(), entry);
        delegate.setRequestProperty(entry.getHiro_trace_id_key(), entry.getHiro_trace_id());
        delegate.setRequestProperty(entry.getHiro_trace_type_key(), entry.getHiro_trace_type());
    }

    /**
     * The connectStart check makes repeat calls no-ops, so headers added after the first I/O call
     * are missing from the snapshot.
     */
    private void begin() {
        if (entry.connectStart == 0) {
            entry.setRequestHead(String.valueOf(delegate.getRequestProperties()));
            entry.connectStart = TimeUtils.now();
        }
    }

    /**
     * Returns the exception so callers can write throw fail(e) and rethrow it unchanged.
     */
    private IOException fail(IOException e) {
        if (!ended) {
            ended = true;
            SNInstrumentation.recordException(e, entry);
        }
        return e;
    }

    /**
     * One timestamp serves as both remainingPkgEnd and endTime. Entries TimeUtils.isIgnored
     * accepts are dropped, yet still marked ended, so nothing later reports them.
     */
    private void end() {
        if (!ended) {
            ended = true;
            entry.remainingPkgEnd = TimeUtils.now();
            entry.setEndTime(entry.remainingPkgEnd);
            if (!TimeUtils.isIgnored(entry)) {
                SNInstrumentation.SyncHttpList(entry);
            }
        }
    }

    /**
     * responded is set only after getResponseCode returns, so a failed attempt is retried by the
     * next getter, though fail() reports only the first failure.
     */
    private void respond() throws IOException {
        if (responded) {
            return;
        }
        begin();
        try {
            int code = delegate.getResponseCode();
            responded = true;
            entry.setFirstPkgEnd(TimeUtils.now());
            entry.remainingPkgStart = TimeUtils.now();
            // Without an explicit connect() the real connection connects inside getResponseCode,
            // so connectEnd then equals the moment the response arrived.
            if (entry.connectEnd == 0) {
                entry.connectEnd = entry.remainingPkgStart;
            }
            entry.setStatusCode(Integer.toString(code));
            entry.setResponseHead(String.valueOf(delegate.getHeaderFields()).replace("|", " "));
            // getContentLength gives -1 when the length is unknown or too large for an int, and
            // the entry then keeps none.
            if (delegate.getContentLength() >= 0) {
                entry.setResponseLength(Integer.toString(delegate.getContentLength()));
            }
        } catch (IOException e) {
            throw fail(e);
        }
    }

    /**
     * Lets the header getters, whose signatures throw no IOException, still start the response
     * timing.
     */
    private void respondQuietly() {
        try {
            respond();
        } catch (IOException ignored) {
            // recorded by fail(); the header getters answer null as the real connection does
        }
    }

    @Override
    public void connect() throws IOException {
        begin();
        try {
            delegate.connect();
        } catch (IOException e) {
            throw fail(e);
        }
        // Only the first connect sets connectEnd; a later call keeps the earlier stamp.
        if (entry.connectEnd == 0) {
            entry.connectEnd = TimeUtils.now();
        }
    }

    @Override
    public void disconnect() {
        // Disconnecting before any body is read still ends the entry, with an empty status if no
        // response getter ran.
        delegate.disconnect();
        end();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        begin();
        try {
            OutputStream out = delegate.getOutputStream();
            // Getting the output stream connects the real connection, so that moment counts as
            // connectEnd for a request body.
            if (entry.connectEnd == 0) {
                entry.connectEnd = TimeUtils.now();
            }
            return out;
        } catch (IOException e) {
            throw fail(e);
        }
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // For a 4xx or 5xx reply respond() records the status, then the real getInputStream
        // throws, so fail() reports the entry as an exception.
        respond();
        try {
            return new FilterInputStream(delegate.getInputStream()) {
                @Override
                public int read() throws IOException {
                    return ended(super.read());
                }

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    return ended(super.read(b, off, len));
                }

                // Closing the body early ends the entry too, so a partly read response is still
                // uploaded with the close time as its end.
                @Override
                public void close() throws IOException {
                    super.close();
                    end();
                }
            };
        } catch (IOException e) {
            throw fail(e);
        }
    }

    /**
     * A negative count (-1) means end of stream, which ends the entry; a zero or positive count
     * passes through untouched.
     */
    private int ended(int read) {
        if (read < 0) {
            end();
        }
        return read;
    }

    @Override
    public InputStream getErrorStream() {
        // Untimed: the error body is handed over raw, so reading it to its end does not close the
        // entry.
        return delegate.getErrorStream();
    }

    @Override
    public int getResponseCode() throws IOException {
        // respond() runs first so the timings are stamped on the first call, whichever response
        // getter it is.
        respond();
        return delegate.getResponseCode();
    }

    @Override
    public String getResponseMessage() throws IOException {
        respond();
        return delegate.getResponseMessage();
    }

    @Override
    public String getHeaderField(String name) {
        respondQuietly();
        return delegate.getHeaderField(name);
    }

    @Override
    public String getHeaderField(int n) {
        respondQuietly();
        return delegate.getHeaderField(n);
    }

    @Override
    public String getHeaderFieldKey(int n) {
        respondQuietly();
        return delegate.getHeaderFieldKey(n);
    }

    @Override
    public Map<String, List<String>> getHeaderFields() {
        respondQuietly();
        return delegate.getHeaderFields();
    }

    @Override
    public boolean usingProxy() {
        return delegate.usingProxy();
    }

    @Override
    public Permission getPermission() throws IOException {
        return delegate.getPermission();
    }

    @Override
    public void setRequestMethod(String method) throws ProtocolException {
        delegate.setRequestMethod(method);
    }

    @Override
    public String getRequestMethod() {
        return delegate.getRequestMethod();
    }

    @Override
    public void setRequestProperty(String key, String value) {
        delegate.setRequestProperty(key, value);
    }

    @Override
    public void addRequestProperty(String key, String value) {
        delegate.addRequestProperty(key, value);
    }

    @Override
    public String getRequestProperty(String key) {
        return delegate.getRequestProperty(key);
    }

    @Override
    public Map<String, List<String>> getRequestProperties() {
        return delegate.getRequestProperties();
    }

    @Override
    public void setDoInput(boolean doInput) {
        delegate.setDoInput(doInput);
    }

    @Override
    public boolean getDoInput() {
        return delegate.getDoInput();
    }

    @Override
    public void setDoOutput(boolean doOutput) {
        delegate.setDoOutput(doOutput);
    }

    @Override
    public boolean getDoOutput() {
        return delegate.getDoOutput();
    }

    @Override
    public void setUseCaches(boolean useCaches) {
        delegate.setUseCaches(useCaches);
    }

    @Override
    public boolean getUseCaches() {
        return delegate.getUseCaches();
    }

    @Override
    public void setIfModifiedSince(long ifModifiedSince) {
        delegate.setIfModifiedSince(ifModifiedSince);
    }

    @Override
    public long getIfModifiedSince() {
        return delegate.getIfModifiedSince();
    }

    @Override
    public void setConnectTimeout(int timeout) {
        delegate.setConnectTimeout(timeout);
    }

    @Override
    public int getConnectTimeout() {
        return delegate.getConnectTimeout();
    }

    @Override
    public void setReadTimeout(int timeout) {
        delegate.setReadTimeout(timeout);
    }

    @Override
    public int getReadTimeout() {
        return delegate.getReadTimeout();
    }

    @Override
    public void setInstanceFollowRedirects(boolean followRedirects) {
        delegate.setInstanceFollowRedirects(followRedirects);
    }

    @Override
    public boolean getInstanceFollowRedirects() {
        return delegate.getInstanceFollowRedirects();
    }

    @Override
    public void setChunkedStreamingMode(int chunkLength) {
        delegate.setChunkedStreamingMode(chunkLength);
    }

    @Override
    public void setFixedLengthStreamingMode(int contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    @Override
    public void setFixedLengthStreamingMode(long contentLength) {
        delegate.setFixedLengthStreamingMode(contentLength);
    }

    /**
     * Shows the real connection's class and URL rather than the wrapper's.
     */
    @Override
    public String toString() {
        return delegate.toString();
    }
}
