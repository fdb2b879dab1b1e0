package com.mivaro.mobile.ebuy.snsdk.net.response;

import com.android.volley.k;
import com.android.volley.l;
import com.android.volley.t;
import com.android.volley.u;

public class ResponseException extends Exception{
    public final u response;
    public final int statusCode;
    public final int errorType;

    /**
     * The status code is -1 when the response carries no network part. errorType maps the concrete
     * response class to 1 to 4, or -1 for any other type.
     */
    public ResponseException(u response){
        super(response);
        this.response = response;
        if(response.a == null){
            this.statusCode = -1;
        }else{
            this.statusCode = response.a.a;
        }
        if(response instanceof l){
            this.errorType = 1;
        }else if(response instanceof t){
            this.errorType = 2;
        }else if(response instanceof StatusHeaderResponse){
            this.errorType = 3;
        }else if(response instanceof k){
            this.errorType = 4;
        }else{
            this.errorType = -1;
        }
    }
}
