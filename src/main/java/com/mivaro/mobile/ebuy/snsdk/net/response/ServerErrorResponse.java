package com.mivaro.mobile.ebuy.snsdk.net.response;

import com.android.volley.t;

/**
 * Carries an app-level errorCode separate from any HTTP status.
 */
public class ServerErrorResponse extends t {
    public int errorCode;

    public ServerErrorResponse(int errorCode){
        this.errorCode = errorCode;
    }
}
