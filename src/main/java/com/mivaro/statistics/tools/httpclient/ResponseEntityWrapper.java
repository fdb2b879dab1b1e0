package com.mivaro.statistics.tools.httpclient;

import com.mivaro.statistics.beans.HttpInformationEntry;
import com.mivaro.statistics.tools.TimeUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;

/**
 * Response entity whose content stamps the entry's end of body (remainingPkgEnd) when it is read to
 * the end or closed.
 */
public class ResponseEntityWrapper extends HttpEntityWrapper {

    private final HttpInformationEntry entry;

    public ResponseEntityWrapper(HttpEntity wrapped, HttpInformationEntry entry) {
        // a response without a body (204, HEAD) gets an empty one, which the wrapper requires
        super(wrapped != null ? wrapped : new ByteArrayEntity(new byte[0]));
        this.entry = entry;
    }

    @Override
    public InputStream getContent() throws IOException {
        return new FilterInputStream(super.getContent()) {
            @Override
            public int read() throws IOException {
                return stamp(super.read());
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return stamp(super.read(b, off, len));
            }

            @Override
            public void close() throws IOException {
                // If closing throws, the end is not stamped here.
                super.close();
                // Closing before the end is reached also stamps, so an abandoned body still gets
                // an end time.
                stamp(-1);
            }
        };
    }

    private int stamp(int read) {
        // Zero means not yet stamped. Only the first end of stream or close sets the time, so
        // later reads past the end and a later close leave it unchanged.
        if (read < 0 && entry.remainingPkgEnd == 0) {
            entry.remainingPkgEnd = TimeUtils.now();
        }
        return read;
    }
}
