/*
 * Volley response delivery that runs each delivery runnable immediately on whichever thread posts
 * it, instead of passing it to a handler's thread.
 */
package com.mivaro.mobile.ebuy.snsdk.net;

import android.os.Handler;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.concurrent.Executor;

public class InlineDelivery extends ExecutorDelivery {

    public InlineDelivery(final Handler handler) {
        // the handler is ignored; responses are delivered on the calling thread
        super(new Executor() {

            @Override
            public void execute(Runnable command) {
                // Running the command synchronously means listeners run on the thread that called
                // postResponse or postError.
                command.run();
            }
        });
    }

    /**
     * These overrides only forward to ExecutorDelivery, so the inherited behaviour applies with
     * the inline executor.
     */
    @Override
    public void postResponse(Request<?> request, Response<?> response, Runnable runnable) {
        super.postResponse(request, response, runnable);
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        super.postResponse(request, response);
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        super.postError(request, error);
    }
}
