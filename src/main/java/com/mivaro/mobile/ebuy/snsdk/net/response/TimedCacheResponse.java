/*
 * Extends Volley's NetworkResponse with start and end times and two cache lifetimes, ttl and
 * softTtl, which stay 0 unless a constructor or setCacheTimes sets them.
 */
package com.mivaro.mobile.ebuy.snsdk.net.response;

import com.android.volley.NetworkResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds timing and cache lifetimes to a NetworkResponse; the copying constructors leave startTime and endTime at
 * 0.
 */
public class TimedCacheResponse extends NetworkResponse {
    public long startTime;
    public long endTime;
    public long ttl;
    public long softTtl;

    public TimedCacheResponse(NetworkResponse response){
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
    }

    public TimedCacheResponse(){
        // Placeholder response: status -1, empty body and headers, not-modified false and network
        // time -1.
        super(-1, new byte[0], new HashMap<String,String>(), false, -1);
    }

    public TimedCacheResponse(NetworkResponse response, long ttl, long softTtl){
        super(response.statusCode, response.data, response.headers, response.notModified, response.networkTimeMs);
        this.ttl = ttl;
        this.softTtl = softTtl;
    }

    public TimedCacheResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified, long startTime, long endTime){
        // The network time is derived from the two times: a start of 1000 and an end of 1250 give
        // 250 ms.
        super(statusCode, data, headers, notModified, endTime - startTime);
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setCacheTimes(long ttl, long softTtl){
        this.ttl = ttl;
        this.softTtl = softTtl;
    }
}
