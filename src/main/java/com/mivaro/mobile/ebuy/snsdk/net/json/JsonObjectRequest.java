/*
 * Parses a Volley response string into an org.json JSONObject: parseResponse hands the text to
 * parseJson, which subclasses may override, and text that is not a JSON object raises
 * JSONException.
 */
package com.mivaro.mobile.ebuy.snsdk.net.json;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectRequest extends BaseJsonRequest {
    @Override
    protected Object parseResponse(String result) throws JSONException {
        return parseJson(result);
    }

    public JsonObjectRequest(int method, String url, String requestBody, Response.Listener listener, Response.ErrorListener errorListener){
        super(method, url, requestBody, listener, errorListener);
    }

    protected JSONObject parseJson(String result) throws JSONException {
        return new JSONObject(result);
    }
}
