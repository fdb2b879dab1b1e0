package com.mivaro.mobile.ebuy.snsdk.net.request;

import com.android.volley.Request;
import com.mivaro.mobile.ebuy.snsdk.net.json.JsonObjectRequest;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A call answered with a JSON object. The subclass gives the URL and the params, sent as a form
 * with {@link #getHttpMethod()}; the reply goes to {@link #parseResponse}, a failure to
 * {@link #parseNetworkResponse}, a redirect to {@link #handleRedirect}.
 */
public abstract class SimpleRequest extends BaseRequest<JSONObject> {

    public abstract String getUrl();

    public abstract List<NameValuePair> getPostParams();

    @Override
    @SuppressWarnings("unchecked")
    public Request<JSONObject> buildRequest() {
        // Example: a="x y" and b=null give a=x+y&b=, and no params give an empty body.
        StringBuilder form = new StringBuilder();
        List<NameValuePair> params = getPostParams();
        try {
            for (int i = 0; params != null && i < params.size(); i++) {
                String value = params.get(i).getValue();
                form.append(i == 0 ? "" : "&").append(URLEncoder.encode(params.get(i).getName(), "utf-8"))
                        .append('=').append(value == null ? "" : URLEncoder.encode(value, "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return new JsonObjectRequest(getHttpMethod(), getUrl(), form.toString(), getSuccessListener(), getErrorListener()) {
            @Override
            public String getBodyContentType() {
                return getContentType();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = SimpleRequest.this.getHeaders();
                // Null headers from the subclass become an empty map, since Volley iterates the
                // result.
                return headers == null ? Collections.<String, String>emptyMap() : headers;
            }
        };
    }
}
