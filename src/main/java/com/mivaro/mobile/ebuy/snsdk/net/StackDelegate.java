package com.mivaro.mobile.ebuy.snsdk.net;

import com.android.volley.Request;

import java.util.Map;

/**
 * Hook the stack calls before performing each request, to inspect it or add headers.
 */
public interface StackDelegate {
    /**
     * There is no return value, so any change must go through additionalHeaders or the request
     * itself.
     */
    void onPerformRequest(Request<?> request, Map<String, String> additionalHeaders);
}
