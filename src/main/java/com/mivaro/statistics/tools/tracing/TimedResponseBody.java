/*
 * Presents a response body whose source logs each read through Logger and closes out the current
 * thread's request tracker. The constructor records the size of the given source's buffer as the
 * content length and wraps that source in TimedBufferedSource, while contentType comes from the
 * original body. The tracker is finished when the source is closed, including through close on the
 * body. It is also finished when readByteArray reads the rest of the body, which first stamps
 * remainingPkgEnd. inputStream hands out a TracingInputStream over the wrapped stream, and every
 * other member forwards to the wrapped source, most of them after logging the call.
 */
package com.mivaro.statistics.tools.tracing;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;
import okio.Sink;
import okio.Timeout;

import com.mivaro.statistics.tools.Logger;
import com.mivaro.statistics.tools.TimeUtils;
import com.mivaro.statistics.tools.interceptor.TracingInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class TimedResponseBody extends ResponseBody {

    /**
     * Used only for contentType; no bytes are read from it through this object.
     */
    private ResponseBody responseBody;

    /**
     * The TimedBufferedSource built in the constructor, returned as-is by every source() call, so
     * all reads share one position.
     */
    private BufferedSource bufferedSource;

    private long contentLength;

    public TimedResponseBody(ResponseBody responseBody, BufferedSource bufferedSource) {
        this.responseBody = responseBody;
        // size() counts only bytes already held in the source's buffer. TimedResponseBuilder
        // passes a Buffer filled by readAll, so there it equals the whole body, and a 512-byte
        // body gives 512. For the failing source built there, the buffer starts empty and the
        // length is 0.
        this.contentLength = bufferedSource.buffer().size();
        this.bufferedSource = new TimedBufferedSource(bufferedSource);
    }

    @Override
    public final MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public final long contentLength() {
        // The length is what the wrapped source's buffer held when the body was wrapped, not what
        // is left of it after reads.
        return contentLength;
    }

    @Override
    public final BufferedSource source() {
        return bufferedSource;
    }

    @Override
    public final void close() {
        // Closes through source() so that TimedBufferedSource.close runs and finishes the tracker;
        // closeQuietly drops any IOException from that close.
        Util.closeQuietly(source());
    }

    // Logs reads and reports the end of the request when the body is consumed or closed
    public final class TimedBufferedSource implements BufferedSource {

        /**
         * The wrapped source; each method below ends in one call to it.
         */
        BufferedSource delegate;


        public TimedBufferedSource(BufferedSource delegate) {
            this.delegate = delegate;
        }

        @Override
        public final void close() throws IOException {
            // If the delegate's close throws, the log line and finish are skipped.
            delegate.close();
            Logger.log("close()");
            // This reports only when the thread's tracker is already finished. On a thread with no
            // tracker, getOrCreate binds a new one, which stays unfinished.
            RequestTracker.getOrCreate().finish();
        }


        @Override
        public final long read(Buffer sink, long byteCount) throws IOException {
            // Logs the requested count, not the number of bytes actually read.
            Logger.log("read " + byteCount);
            return delegate.read(sink,byteCount);
        }

        @Override
        public final Timeout timeout() {
            Logger.log("timeout()");
            return delegate.timeout();
        }

        @Override
        public final Buffer buffer() {
            // Returned unwrapped, so bytes taken straight from this buffer are neither logged nor
            // seen by the tracker.
            return delegate.buffer();
        }

        @Override
        public final boolean exhausted() throws IOException {
            return delegate.exhausted();
        }

        @Override
        public final long indexOf(byte b) throws IOException {
            return delegate.indexOf(b);
        }

        @Override
        public final long indexOf(ByteString bytes) throws IOException {
            return delegate.indexOf(bytes);
        }

        @Override
        public final long indexOf(byte b, long fromIndex) throws IOException {
            return delegate.indexOf(b,fromIndex);
        }

        @Override
        public final long indexOf(ByteString bytes, long fromIndex) throws IOException {
            return delegate.indexOf(bytes,fromIndex);
        }

        public final long indexOfElement(ByteString targetBytes) throws IOException {
            // Searches from index 0 by passing 0L to the two-argument form.
            return delegate.indexOfElement(targetBytes, 0L);
        }

        @Override
        public final long indexOfElement(ByteString targetBytes, long fromIndex) throws IOException {
            return delegate.indexOfElement(targetBytes, fromIndex);
        }

        @Override
        public final InputStream inputStream() {
            // Reads through the returned stream bypass the Logger calls and the finish in this
            // class; what they record depends on TracingInputStream.
            return new TracingInputStream(delegate.inputStream());
        }

        @Override
        public final int read(byte[] sink) throws IOException {
            // Logs the count actually returned, which is -1 once the source is exhausted.
            int read = delegate.read(sink);
            Logger.log("read byte[] " + read);
            return read;
        }

        @Override
        public final int read(byte[] sink, int offset, int byteCount) throws IOException {
            Logger.log("read byte[] " +offset + " " +  byteCount);
            return delegate.read(sink,offset,byteCount);
        }

        @Override
        public final long readAll(Sink sink) throws IOException {
            Logger.log("readAll " );
            return delegate.readAll(sink);
        }

        @Override
        public final byte readByte() throws IOException {
            Logger.log("readByte()");
            return delegate.readByte();
        }

        @Override
        public final byte[] readByteArray() throws IOException {
            // The read happens before the stamps, so remainingPkgEnd marks when the whole body has
            // been taken; if the read throws, neither the stamp nor finish runs.
            byte[] bytes = delegate.readByteArray();
            Logger.log("readByteArray()");
            RequestTracker.getOrCreate().getEntry().remainingPkgEnd = TimeUtils.now();
            // This is the only read that finishes the tracker; readByteString(), readUtf8() and
            // readAll also consume the rest but leave finishing to close.
            RequestTracker.getOrCreate().finish();
            return bytes;
        }

        @Override
        public final byte[] readByteArray(long byteCount) throws IOException {
            Logger.log("readByteArray " + byteCount);
            // The sized form only logs and forwards, even when byteCount covers the rest of the
            // body.
            return delegate.readByteArray(byteCount);
        }

        @Override
        public final ByteString readByteString() throws IOException {
            Logger.log("readByteString ");
            return delegate.readByteString();
        }

        @Override
        public final ByteString readByteString(long byteCount) throws IOException {
            Logger.log("readByteString " + byteCount);
            return delegate.readByteString(byteCount);
        }

        @Override
        public final long readDecimalLong() throws IOException {
            Logger.log("readDecimalLong ");
            return delegate.readDecimalLong();
        }

        @Override
        public final void readFully(byte[] sink) throws IOException {
            Logger.log("readFully ");
            delegate.readFully(sink);
        }

        @Override
        public final void readFully(Buffer sink, long byteCount) throws IOException {
            Logger.log("readFully " + byteCount);
            delegate.readFully(sink,byteCount);
        }

        @Override
        public final long readHexadecimalUnsignedLong() throws IOException {
            Logger.log("readHexadecimalUnsignedLong ");
            return delegate.readHexadecimalUnsignedLong();
        }

        @Override
        public final int readInt() throws IOException {
            Logger.log("readInt()");
            return delegate.readInt();
        }

        @Override
        public final int readIntLe() throws IOException {
            Logger.log("readIntLe()");
            return delegate.readIntLe();
        }

        @Override
        public final long readLong() throws IOException {
            Logger.log("readLong()");
            return delegate.readLong();
        }

        @Override
        public final long readLongLe() throws IOException {
            Logger.log("readLongLe()");
            return delegate.readLongLe();
        }

        @Override
        public final short readShort() throws IOException {
            Logger.log("readShort()");
            return delegate.readShort();
        }

        @Override
        public final short readShortLe() throws IOException {
            Logger.log("readShortLe()");
            return delegate.readShortLe();
        }

        @Override
        public final String readString(Charset charset) throws IOException {
            Logger.log("readString()");
            return delegate.readString(charset);
        }

        @Override
        public final String readString(long byteCount, Charset charset) throws IOException {
            Logger.log("readString()" + byteCount);
            return delegate.readString(byteCount,charset);
        }

        @Override
        public final String readUtf8() throws IOException {
            Logger.log("readUtf8()");
            return delegate.readUtf8();
        }

        @Override
        public final String readUtf8(long byteCount) throws IOException {
            Logger.log("readUtf8()" + byteCount);
            return delegate.readUtf8(byteCount);
        }

        @Override
        public final int readUtf8CodePoint() throws IOException {
            Logger.log("readUtf8CodePoint()");
            return delegate.readUtf8CodePoint();
        }

        @Override
        public final String readUtf8Line() throws IOException {
            Logger.log("readUtf8Line()");
            return delegate.readUtf8Line();
        }

        @Override
        public final String readUtf8LineStrict() throws IOException {
            Logger.log("readUtf8LineStrict()");
            return delegate.readUtf8LineStrict();
        }

        @Override
        public final boolean request(long byteCount) throws IOException {
            // request only checks what can be buffered and consumes nothing, unlike require, which
            // throws EOFException when too few bytes remain.
            Logger.log("request()" + byteCount);
            return delegate.request(byteCount);
        }

        @Override
        public final void require(long byteCount) throws IOException {
            Logger.log("require" + byteCount);
            delegate.require(byteCount);
        }

        @Override
        public final void skip(long byteCount) throws IOException {
            Logger.log("skip" + byteCount);
            // The log line is written before skip, which throws EOFException if the source ends
            // first.
            delegate.skip(byteCount);
        }
    }
}
