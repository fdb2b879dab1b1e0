/*
 * A Volley error that carries an HTTP status code and response headers.
 */
package com.mivaro.mobile.ebuy.snsdk.net.response;

import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class StatusHeaderResponse extends VolleyError {
    public final int statusCode;
    public final Map<String, String> headers;

    public StatusHeaderResponse(int statusCode, Map<String, String> headers){
        this.statusCode = statusCode;
        // The headers are copied into a new map, which is never null; a null or empty input leaves
        // it empty, and later changes to the caller's map do not show.
        this.headers = new HashMap<>();
        if(headers != null && !headers.isEmpty()){
            this.headers.putAll(headers);
        }
    }
}
