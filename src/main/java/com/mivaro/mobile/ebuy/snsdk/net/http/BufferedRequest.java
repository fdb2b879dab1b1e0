package com.mivaro.mobile.ebuy.snsdk.net.http;

/**
 * A request that takes the buffer size its owner asks for.
 */
public interface BufferedRequest {
    void setBufferSize(int size);
}
