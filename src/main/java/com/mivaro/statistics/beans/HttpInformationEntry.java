package com.mivaro.statistics.beans;

import java.util.UUID;

/**
 * One traced HTTP call: the trace id sent in its headers, its timings (ms since the epoch, 0 when
 * not reached), status, headers, length and error.
 */
public class HttpInformationEntry extends RequestEntry {

    /** Header carrying the trace id; a request that has it is already traced. */
    public static final String TRACE_ID_KEY = "hiro_trace_id";

    /**
     * These are public and written directly by the connection wrappers and DnsTimingInterceptor. 0
     * means the phase was not reached, and the writers check for 0 before setting a value.
     */
    public long dnsStart, dnsEnd, connectStart, connectEnd, secureConnStart, remainingPkgStart, remainingPkgEnd;

    /**
     * Fixed when the entry is created, not when the connection starts.
     */
    private final long startTime = System.currentTimeMillis();

    private long endTime, firstPkgEnd;

    /**
     * 32 hex characters: a random UUID with its dashes removed.
     */
    private final String traceId = UUID.randomUUID().toString().replace("-", "");

    /**
     * Stays "" until a response arrives.
     */
    private String statusCode = "";

    private String requestHead, responseHead, responseLength, exceptionInfo, maaFast;

    /**
     * The header name under which the wrappers send the trace id.
     */
    public String getHiro_trace_id_key() {
        return TRACE_ID_KEY;
    }

    public String getHiro_trace_id() {
        return traceId;
    }

    public String getHiro_trace_type_key() {
        return "hiro_trace_type";
    }

    public String getHiro_trace_type() {
        return "app";
    }

    public void setRequestHead(String requestHead) {
        this.requestHead = requestHead;
    }

    public void setResponseHead(String responseHead) {
        this.responseHead = responseHead;
    }

    public void setResponseLength(String responseLength) {
        this.responseLength = responseLength;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setFirstPkgEnd(long firstPkgEnd) {
        this.firstPkgEnd = firstPkgEnd;
    }

    public void setExceptionInfo(String exceptionInfo) {
        this.exceptionInfo = exceptionInfo;
    }

    public void setMaaFast(String maaFast) {
        this.maaFast = maaFast;
    }
}
