/*
 * Runs one HTTP call through Volley for a subclass that builds the request and turns the outcome
 * into a ResultInfo. execute builds the request, gives it a timeout policy with no Volley-level
 * retries, resets the retry count, calls onStart and queues it with NetProvider. Volley then calls
 * the success or error listener, which parses the outcome and posts it to a main-looper handler;
 * dispatchMessage hands it to the ResultCallback and then calls onFinish. On the error side, a
 * NoConnectionError is rebuilt and resent up to getMaxRetries times, and a redirect may be claimed
 * by handleRedirect before the generic error path runs.
 */
package com.mivaro.mobile.ebuy.snsdk.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mivaro.mobile.ebuy.snsdk.net.NetProvider;
import com.mivaro.mobile.ebuy.snsdk.net.http.BufferedRequest;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.net.response.TimedCacheResponse;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Map;

public abstract class BaseRequest<T> {
    private int priority;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The error listener fills this only while it is null, using an empty TimedCacheResponse when
     * the error carried no network response.
     */
    private TimedCacheResponse errorResponse = null;

    public final void setErrorResponse(TimedCacheResponse errorResponse) {
        this.errorResponse = errorResponse;
    }

    private Object tag = null;

    private boolean canceled = false;

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Defaults to POST; holds a Volley Request.Method constant that is read back through
     * getHttpMethod.
     */
    private int httpMethod = Request.Method.POST;

    public void setHttpMethod(int method) {
        this.httpMethod = method;
    }

    public int getHttpMethod() {
        return this.httpMethod;
    }

    protected static final String CONTENT_TYPE_FORM = String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");

    public interface ResultCallback {
        <T> void onResult(BaseRequest<T> request, ResultInfo result);
    }

    private boolean cacheEnabled = false;

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    /**
     * Copied from getMaxRetries at each execute and compared with retryAttempt, which execute
     * resets to zero.
     */
    private int maxRetries;

    private int retryAttempt;

    /**
     * With the default of 2, a request whose connection keeps failing is sent at most three times:
     * attempts 1 and 2 resend, and attempt 3 exceeds the limit and takes the error path.
     */
    protected int getMaxRetries() {
        return 2;
    }

    private Request<T> request;

    private long startTime;

    private long parseStartTime;

    private long parseEndTime;

    private Handler mainHandler = new ResponseHandler(Looper.getMainLooper(), this);

    // Delivers parsed results back on the main thread.
    private class ResponseHandler extends Handler {
        WeakReference<BaseRequest> baseRef;

        ResponseHandler(Looper looper, BaseRequest baseReq) {
            super(looper);
            baseRef = new WeakReference<BaseRequest>(baseReq);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped when the weak reference has been cleared, so neither the
            // callback nor onFinish runs then.
            BaseRequest baseReq = baseRef.get();
            if (baseReq != null) {
                baseReq.dispatchMessage(msg);
            }
        }
    }

    /**
     * The callback runs before onFinish, so loading is still true and the lifecycle end event has
     * not fired while the result is handled.
     */
    public final void dispatchMessage(Message msg) {
        ResultInfo returnInfo = (ResultInfo) msg.obj;

        if (resultCallback != null) {
            resultCallback.onResult(this, returnInfo);
        }

        onFinish();
    }

    private Response.Listener<T> successListener = new Response.Listener<T>() {
        @Override
        public void onResponse(T response) {
            if (!canceled) {
                Message msg = mainHandler.obtainMessage();
                // The two timestamps bracket only the parse, not the network time that startTime
                // marks.
                parseStartTime = System.currentTimeMillis();

                ResultInfo returnInfo = parseResponse(response);

                parseEndTime = System.currentTimeMillis();

                msg.obj = returnInfo;

                mainHandler.sendMessage(msg);
            }
        }
    };

    public final Response.Listener<T> getSuccessListener() {
        return successListener;
    }

    private void initErrorResponse(VolleyError volleyError) {
        if (this.errorResponse == null) {
            NetworkResponse networkResponse = volleyError.networkResponse;
            if (networkResponse == null) {
                setErrorResponse(new TimedCacheResponse());
            } else {
                setErrorResponse(new TimedCacheResponse(networkResponse));
            }
        }
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Runs before the cancel check, so errorResponse is filled even for canceled requests, and
            // it is never overwritten once set.
            initErrorResponse(error);

            if (!canceled) {
                if (error instanceof NoConnectionError) {
                    // Rebuild and resend until the retry limit is reached.
                    retryAttempt++;
                    if (retryAttempt <= maxRetries) {
                        Request<T> req = buildRequest();
                        if (req != null) {
                            req.setRetryPolicy(new DefaultRetryPolicy(getTimeout(), 0, 1.0F));
                            // Reported before queueing: the retry may fail and count again at once.
                            onRetry(retryAttempt, req);
                            NetProvider.getInstance().addRetryRequest(req, this, isCacheable());
                            return;
                        }
                    }
                } else {
                    // A missing network response gives 0, which matches no case and goes straight
                    // to the generic error path.
                    int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                    switch (statusCode) {
                    case 301:
                    case 302:
                    case 303:
                    case 307:
                        // Subclasses may take over the redirect.
                        String location = error.networkResponse.headers.get("Location");
                        // An empty Location or a false from handleRedirect falls through to the
                        // error path; on true no result is posted, so onFinish is not called here.
                        if (!TextUtils.isEmpty(location) && handleRedirect(location)) {
                            return;
                        }
                    }
                }

                // Reached for other errors, for a connection failure past the retry limit and for
                // a retry whose buildRequest returned null.
                ResponseException re = new ResponseException(error);

                NetProvider.getInstance().onRequestError(BaseRequest.this, re);

                Message msg = mainHandler.obtainMessage();
                parseStartTime = System.currentTimeMillis();

                // The subclass turns the wrapped error into a ResultInfo, which is then delivered
                // the same way as a success.
                ResultInfo returnInfo = BaseRequest.this.parseNetworkResponse(re);

                parseEndTime = System.currentTimeMillis();

                msg.obj = returnInfo;

                mainHandler.sendMessage(msg);
            }
        }
    };

    public final Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    private ResultCallback resultCallback;

    public final void setResultCallback(ResultCallback listener) {
        this.resultCallback = listener;
    }

    public interface RequestLifecycleListener {
        public <T> void onRequestStart(BaseRequest<T> request);

        public <T> void onRequestEnd(BaseRequest<T> request);
    }

    private boolean loading;
    private RequestLifecycleListener lifecycleListener;

    public void setLifecycleListener(RequestLifecycleListener listener) {
        this.lifecycleListener = listener;
    }

    public boolean isCacheable() {
        return false;
    }

    public Map<String, String> getHeaders() {
        return null;
    }

    public abstract Request<T> buildRequest();

    public int getTimeout() {
        // Timeout in milliseconds for each send, used for both the first request and every retry.
        return 30000;
    }

    /**
     * Applied only when the built request is a BufferedRequest.
     */
    public int getBufferSize() {
        return 17;
    }

    /**
     * Return true to take over a 301, 302, 303 or 307 response; the base class declines, so
     * redirects end as errors.
     */
    protected boolean handleRedirect(final String location) {
        return false;
    }

    /**
     * Hook receiving the attempt number, starting at 1, and the rebuilt request.
     */
    protected void onRetry(int retryCount, Request<T> req) {
    }

    public String getContentType() {
        return CONTENT_TYPE_FORM;
    }

    protected void onStart() {
        loading = true;
        if (lifecycleListener != null) {
            lifecycleListener.onRequestStart(this);
        }
    }

    protected void onFinish() {
        loading = false;
        if (lifecycleListener != null) {
            lifecycleListener.onRequestEnd(this);
        }
    }

    public abstract ResultInfo parseResponse(T response);

    public abstract ResultInfo parseNetworkResponse(ResponseException ex);

    public final void execute() {
        startTime = System.currentTimeMillis();
        request = buildRequest();

        // A null request is logged and dropped before onStart, so neither the lifecycle listener
        // nor the ResultCallback hears of it.
        if (request == null) {
            Logger.errorWithTag("execute", "request is null.");
            return;
        }

        // Zero Volley retries and a 1.0 backoff leave retrying to the error listener, which
        // retries only on NoConnectionError.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(getTimeout(), 0, 1.0F);
        request.setRetryPolicy(policy);

        if (request instanceof BufferedRequest) {
            ((BufferedRequest) request).setBufferSize(getBufferSize());
        }

        this.maxRetries = getMaxRetries();
        this.retryAttempt = 0;
        onStart();
        NetProvider.getInstance().addRequest(request, this, isCacheable());
    }
}
