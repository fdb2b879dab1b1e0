package com.mivaro.mobile.ebuy.snsdk.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from a text or a string resource; the showMessage forms may be called from any
 * thread and post to the main thread.
 */
public class ToastUtil {

    /**
     * Must run on a thread with a looper, normally the main thread; other threads use showMessage.
     */
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showMessage(final Context context, final String text) {
        // A new main-thread handler for each call; the toast appears after the main thread's
        // current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                show(context, text);
            }
        });
    }

    public static void showMessageById(Context context, int resId) {
        // The string is resolved on the calling thread; only the toast is posted.
        showMessage(context, context.getString(resId));
    }
}
