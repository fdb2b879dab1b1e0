/*
 * A lazily created singleton that owns one OkHttpStack. Its HTTP client, URL rewriter and cookie
 * lookup all read from that stack. init builds a Volley RequestQueue over the stack, with a disk
 * cache in the cache dir's volley folder, four network threads and a main-looper Handler for
 * delivery. init must run before addRequest or addRetryRequest, because both use the queue.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.mivaro.mobile.ebuy.snsdk.net.okhttp.OkHttpStack;
import com.mivaro.mobile.ebuy.snsdk.net.request.BaseRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.io.File;
import java.net.HttpCookie;

import okhttp3.OkHttpClient;

/**
 * The process-wide request queue over one stack, with the OkHttp client, URL rewriter and cookies
 * that stack shares. {@link #init(Context)} starts the queue before the first request.
 */
public class NetProvider {

    private static NetProvider instance;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized NetProvider getInstance() {
        if (instance == null) {
            instance = new NetProvider();
        }
        return instance;
    }

    private final OkHttpStack stack = new OkHttpStack();

    /**
     * Field initializers run in textual order, so stack is already set when this line reads it.
     */
    private final OkHttpClient httpClient = stack.getClient();

    private RequestQueue queue;

    public void init(Context context) {
        queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(stack), 4, new InlineDelivery(new Handler(Looper.getMainLooper())));
        queue.start();
    }

    public <T> void addRequest(Request<T> request, BaseRequest<T> owner, boolean cacheable) {
        // Only the owner's error listener is taken from it.
        addRetryRequest(request, owner.getErrorListener(), cacheable);
    }

    public <T> void addRetryRequest(Request<T> request, Response.ErrorListener listener, boolean cacheable) {
        // A false value makes Volley skip its response cache for this request.
        request.setShouldCache(cacheable);
        queue.add(request);
    }

    /**
     * Only logs the failure's type and status.
     */
    public <T> void onRequestError(BaseRequest<T> request, ResponseException e) {
        Logger.warn(request, "request failed: type " + e.errorType + ", status " + e.statusCode);
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public SuningHurlStack.UrlRewriter getUrlRewriter() {
        return stack.getUrlRewriter();
    }

    public String getCookie(String name) {
        // Searches every domain; the first cookie whose name matches exactly wins, and null means
        // none matched.
        for (HttpCookie cookie : stack.getCookieManager().getCookieStore().getCookies()) {
            if (cookie.getName().equals(name)) {
                return cookie.getValue();
            }
        }
        return null;
    }
}
