package com.mivaro.sastatistics.http;

import android.content.Context;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mivaro.sastatistics.tools.GsonUtil;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the analytics collector: the SA settings at {@code <server>sa/setting}, batches to
 * {@code <server>sa/upload}. The server URL, given at init, already names the environment and the
 * scheme, so the environment and https flags of the callers pick nothing here.
 */
public final class StatisticsHttpClient {

    /**
     * Created eagerly, so the queue and server URL set on it are shared by every caller.
     */
    private static final StatisticsHttpClient INSTANCE = new StatisticsHttpClient();

    /**
     * Kept apart from the queue so fetchSaSetting can run a request synchronously on the calling
     * thread, outside Volley's dispatchers.
     */
    private final Network network = new BasicNetwork(new HurlStack());
    private RequestQueue requestQueue;
    private String serverUrl = "";

    public static StatisticsHttpClient getInstance() {
        return INSTANCE;
    }

    public void setServerUrl(String url) {
        serverUrl = url.endsWith("/") ? url : url + "/";
    }

    /**
     * Synchronized so two concurrent calls still create only one queue; later calls keep the first
     * queue. It must have run before sendStatistics, which adds to it.
     */
    public synchronized void initRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
    }

    /**
     * Posts the batch as form fields: sys and biz (JSON), type (the param's queryString) and key (the
     * app key it goes under; "" for the tracker's own, which sys carries in ext.appkey).
     */
    public void sendStatistics(final String key, final HttpParam param, final HttpResultListener listener) {
        // Volley delivers both callbacks below on the main thread, and always with the same param
        // object that was sent.
        requestQueue.add(new StringRequest(Request.Method.POST, serverUrl + "sa/upload",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String body) {
                        listener.onSendSuccess(param, body);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onSendFailed(param, String.valueOf(error));
                    }
                }) {
            // Volley asks for the form when it builds the body, so the JSON shows param's data as
            // it is at dispatch, not at enqueue.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> form = new HashMap<>();
                form.put("key", key);
                form.put("type", param.queryString);
                form.put("sys", GsonUtil.toJson(param.sysData));
                form.put("biz", GsonUtil.toJson(param.bizData));
                return form;
            }
        });
    }

    /**
     * Blocking: the settings JSON for the app key, or null when the collector cannot be reached.
     */
    public String fetchSaSetting(int env, boolean https, String appKey) {
        try {
            // The app key is URL-encoded so characters such as '&' or '=' cannot split the query.
            String url = serverUrl + "sa/setting?appKey=" + URLEncoder.encode(appKey, "UTF-8");
            // The listeners are null because performRequest delivers nothing to them. A non-2xx
            // status makes it throw, so that case also yields null.
            return new String(network.performRequest(new StringRequest(url, null, null)).data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // "%032x" keeps the leading zeros that BigInteger drops: a digest beginning 0x0a gives
            // "0a...", not "a...". Signum 1 keeps the value non-negative.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
