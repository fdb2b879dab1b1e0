package com.mivaro.sastatistics.http;

/**
 * Result of an immediate custom-event send: whether it arrived, and the collector's answer.
 */
public interface SendResultCallback {

    /**
     * content is the collector's answer and is meant to be read together with isSuccess.
     */
    void sendResultCallback(boolean isSuccess, String content);
}
