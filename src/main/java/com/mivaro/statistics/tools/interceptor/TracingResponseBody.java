/*
 * Serves a response body whose bytes are read through a given source, reporting a length measured
 * once at construction and exposing a source that logs reads through Logger.debug. The inner
 * source forwards every call to the wrapped source. Tracking of the request ends on three paths:
 * closing the source, reading the whole byte array, or closing the InputStream it hands out (the
 * last through TracingInputStream). Content type and close of the body itself go to the original
 * ResponseBody.
 */
package com.mivaro.statistics.tools.interceptor;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Sink;
import okio.Timeout;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.ResponseBody;
import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.tools.tracing.RequestTracker;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 包装已完整读取的响应体
 *
 */
public final class TracingResponseBody extends ResponseBody {

    /**
     * Wraps a source that already holds the whole body, so length comes from the buffer as it was
     * when wrapped.
     */
    private BufferedSource bufferedSource;

    /**
     * Original body, used here only for contentType() and close(); the body bytes are read through
     * bufferedSource, not through this object.
     */
    private ResponseBody body;

    /**
     * Fixed at construction and never updated, so later reads that drain the buffer do not change
     * what contentLength() reports.
     */
    private long contentLength;

    public TracingResponseBody(ResponseBody body, BufferedSource bufferedSource) {
        this.body = body;
        // Measured before wrapping. For a Buffer passed directly, buffer() is the buffer itself,
        // so a 512-byte body gives 512. For a source with nothing buffered yet, such as the
        // failing source built in TracingResponseBuilder, this gives 0.
        this.contentLength = bufferedSource.buffer().size();
        // source() returns this same wrapper on every call, so all callers share one read
        // position.
        this.bufferedSource = new TracingBufferedSource(bufferedSource);
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        return bufferedSource;
    }

    @Override
    public void close() throws IOException {
        body.close();
    }

    /** 缓冲源包装，记录读取过程   */
    public final class TracingBufferedSource implements BufferedSource {

        /**
         * Source holding the body bytes. Every method below forwards to it, and the read methods
         * add a debug log line.
         */
        BufferedSource delegate;

        public TracingBufferedSource(BufferedSource delegate) {
            this.delegate = delegate;
        }

        @Override
        public void close() throws IOException {
            // The delegate is closed before the tracker is finished; if that close throws,
            // finish() is not reached.
            delegate.close();
            Logger.debug("close()");

            RequestTracker.getOrCreate().finish();
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            // Logs the requested count, not the number of bytes actually moved. The return value
            // carries that number and is -1 once the source is exhausted.
            Logger.debug("read " + byteCount);
            return delegate.read(sink, byteCount);
        }

        @Override
        public Timeout timeout() {
            return delegate.timeout();
        }

        @Override
        public Buffer buffer() {
            // Hands out the delegate's buffer directly, so bytes consumed through it bypass the
            // logging and tracking in this class.
            return delegate.buffer();
        }

        @Override
        public boolean exhausted() throws IOException {
            return delegate.exhausted();
        }

        @Override
        public long indexOf(byte b) throws IOException {
            return delegate.indexOf(b);
        }

        @Override
        public long indexOf(ByteString bytes) throws IOException {
            return delegate.indexOf(bytes);
        }

        @Override
        public long indexOf(byte b, long fromIndex) throws IOException {
            return delegate.indexOf(b, fromIndex);
        }

        @Override
        public long indexOf(ByteString bytes, long fromIndex) throws IOException {
            return delegate.indexOf(bytes, fromIndex);
        }

        public long indexOfElement(ByteString targetBytes) throws IOException {
            // Overload without @Override; it searches from index 0, the same as the two-argument
            // form with fromIndex 0.
            return delegate.indexOfElement(targetBytes, 0L);
        }

        @Override
        public long indexOfElement(ByteString targetBytes, long fromIndex) throws IOException {
            return delegate.indexOfElement(targetBytes, fromIndex);
        }

        @Override
        public InputStream inputStream() {
            // Each call wraps a fresh stream from the delegate. On this path, closing that stream
            // (not this source) is what stamps remainingPkgEnd and finishes the tracker.
            return new TracingInputStream(delegate.inputStream());
        }

        @Override
        public int read(byte[] sink) throws IOException {

            // Logs the count actually read. The other array read below logs only the requested
            // offset and size.
            int len = delegate.read(sink);
            Logger.debug("read byte[] " + len);
            return len;
        }

        @Override
        public int read(byte[] sink, int offset, int byteCount) throws IOException {

            Logger.debug("read byte[] " + offset + " " + byteCount);
            return delegate.read(sink, offset, byteCount);
        }

        @Override
        public long readAll(Sink sink) throws IOException {
            Logger.debug("readAll ");
            // Moves every remaining byte into the sink and returns the total. The tracker is not
            // finished here, so tracking ends only when this source is closed.
            return delegate.readAll(sink);
        }

        @Override
        public byte readByte() throws IOException {

            Logger.debug("readByte()");
            return delegate.readByte();
        }

        @Override
        public byte[] readByteArray() throws IOException {
            // Only this no-argument form ends tracking. It drains the rest of the body, then
            // stamps remainingPkgEnd and finishes the tracker. If the delegate throws, for example
            // the rethrowing source from TracingResponseBuilder, neither the stamp nor finish
            // happens.
            byte[] result = delegate.readByteArray();
            Logger.debug("readByteArray()");

            RequestTracker.getOrCreate().getEntry().remainingPkgEnd = TimeUtils.now();
            RequestTracker.getOrCreate().finish();

            return result;
        }

        @Override
        public byte[] readByteArray(long byteCount) throws IOException {
            Logger.debug("readByteArray " + byteCount);
            // Reads exactly byteCount bytes and leaves the tracker open, even when byteCount
            // covers the whole remaining body.
            return delegate.readByteArray(byteCount);
        }

        @Override
        public ByteString readByteString() throws IOException {
            Logger.debug("readByteString ");
            // Like readUtf8() and readString(), this consumes the whole body without stamping or
            // finishing the tracker.
            return delegate.readByteString();
        }

        @Override
        public ByteString readByteString(long byteCount) throws IOException {
            Logger.debug("readByteString " + byteCount);
            return delegate.readByteString(byteCount);
        }

        @Override
        public long readDecimalLong() throws IOException {
            Logger.debug("readDecimalLong ");

            return delegate.readDecimalLong();
        }

        @Override
        public void readFully(byte[] sink) throws IOException {
            Logger.debug("readFully ");
            delegate.readFully(sink);
        }

        @Override
        public void readFully(Buffer sink, long byteCount) throws IOException {
            Logger.debug("readFully " + byteCount);
            delegate.readFully(sink, byteCount);
        }

        @Override
        public long readHexadecimalUnsignedLong() throws IOException {
            Logger.debug("readHexadecimalUnsignedLong ");
            return delegate.readHexadecimalUnsignedLong();
        }

        @Override
        public int readInt() throws IOException {
            Logger.debug("readInt()");
            return delegate.readInt();
        }

        @Override
        public int readIntLe() throws IOException {
            Logger.debug("readIntLe()");
            return delegate.readIntLe();
        }

        @Override
        public long readLong() throws IOException {
            Logger.debug("readLong()");
            return delegate.readLong();
        }

        @Override
        public long readLongLe() throws IOException {
            Logger.debug("readLongLe()");
            return delegate.readLongLe();
        }

        @Override
        public short readShort() throws IOException {
            Logger.debug("readShort()");
            return delegate.readShort();
        }

        @Override
        public short readShortLe() throws IOException {
            Logger.debug("readShortLe()");
            return delegate.readShortLe();
        }

        @Override
        public String readString(Charset charset) throws IOException {
            Logger.debug("readString()");
            return delegate.readString(charset);
        }

        @Override
        public String readString(long byteCount, Charset charset) throws IOException {
            Logger.debug("readString()" + byteCount);
            return delegate.readString(byteCount, charset);
        }

        @Override
        public String readUtf8() throws IOException {
            Logger.debug("readUtf8()");
            return delegate.readUtf8();
        }

        @Override
        public String readUtf8(long byteCount) throws IOException {
            Logger.debug("readUtf8()" + byteCount);
            return delegate.readUtf8(byteCount);
        }

        @Override
        public int readUtf8CodePoint() throws IOException {
            Logger.debug("readUtf8CodePoint()");
            return delegate.readUtf8CodePoint();
        }

        @Override
        public String readUtf8Line() throws IOException {
            Logger.debug("readUtf8Line()");
            return delegate.readUtf8Line();
        }

        @Override
        public String readUtf8LineStrict() throws IOException {
            Logger.debug("readUtf8LineStrict()");
            return delegate.readUtf8LineStrict();
        }

        @Override
        public boolean request(long byteCount) throws IOException {
            Logger.debug("request()" + byteCount);
            // Per the okio contract, request returns false when fewer than byteCount bytes remain,
            // while require below throws; neither consumes bytes.
            return delegate.request(byteCount);
        }

        @Override
        public void require(long byteCount) throws IOException {
            Logger.debug("require" + byteCount);
            delegate.require(byteCount);
        }

        @Override
        public void skip(long byteCount) throws IOException {
            Logger.debug("skip" + byteCount);
            // Throws EOFException when fewer than byteCount bytes are left to skip.
            delegate.skip(byteCount);
        }
    }
}
