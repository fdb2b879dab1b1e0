/*
 * A TimeoutError carrying a server error code, so ResponseException classes it as a timeout.
 */
package com.mivaro.mobile.ebuy.snsdk.net.response;

import com.android.volley.TimeoutError;

public class ServerErrorResponse extends TimeoutError {
    public int errorCode;

    public ServerErrorResponse(int errorCode){
        this.errorCode = errorCode;
    }
}
