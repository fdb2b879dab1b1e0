package com.mivaro.mobile.ebuy.snsdk.net.json;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the reply body in the charset its headers name (UTF-8 when none) and hands it to
 * {@link #parseResponse}; a body that does not parse becomes a ParseError.
 */
public abstract class BaseJsonRequest<T> extends JsonRequest<T> {

    public BaseJsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    /**
     * A JSONException thrown here becomes a ParseError for the error listener.
     */
    protected abstract Object parseResponse(String body) throws JSONException;

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // With no charset in Content-Type, the body is read as PROTOCOL_CHARSET, which is
            // UTF-8 in Volley's JsonRequest.
            String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            // The cast is unchecked, so a parseResponse result of the wrong type fails only where
            // the listener uses it.
            return Response.success((T) parseResponse(body), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
