/*
 * Wraps a VolleyError as a checked exception and keeps the error, its HTTP status and a numeric
 * error type.
 */
package com.mivaro.mobile.ebuy.snsdk.net.response;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class ResponseException extends Exception{
    public final VolleyError response;
    public final int statusCode;
    public final int errorType;

    public ResponseException(VolleyError response){
        super(response);
        this.response = response;
        // With no network response, the status is -1.
        if(response.networkResponse == null){
            this.statusCode = -1;
        }else{
            this.statusCode = response.networkResponse.statusCode;
        }
        // The type follows the subclass: parse 1, timeout 2, status-header 3, no connection 4,
        // anything else -1. ServerErrorResponse extends TimeoutError and so gets 2.
        if(response instanceof ParseError){
            this.errorType = 1;
        }else if(response instanceof TimeoutError){
            this.errorType = 2;
        }else if(response instanceof StatusHeaderResponse){
            this.errorType = 3;
        }else if(response instanceof NoConnectionError){
            this.errorType = 4;
        }else{
            this.errorType = -1;
        }
    }
}
