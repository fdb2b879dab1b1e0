package com.mivaro.sastatistics.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Tells the tracker's handler (message 110001) when connectivity changes, so it can retry the settings.
 */
final class NetBroadcastReceiver extends BroadcastReceiver {

    private final Handler handler;

    NetBroadcastReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. The literal is the value of
        // ConnectivityManager.CONNECTIVITY_ACTION.
        if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
            // Each change posts its own message; the handler's looper decides which thread handles
            // it.
            handler.sendEmptyMessage(110001);
        }
    }
}
