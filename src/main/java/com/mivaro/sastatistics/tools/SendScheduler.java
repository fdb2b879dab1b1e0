package com.mivaro.sastatistics.tools;

import android.os.Handler;

/**
 * Send scheduler of {@link Tracker#startDataSync}; the tree gives it no work beyond holding the
 * tracker's handler.
 */
final class SendScheduler {

    /**
     * This is the tracker's own handler, so messages posted through it reach the tracker's looper.
     */
    final Handler handler;

    SendScheduler(Handler handler) {
        this.handler = handler;
    }
}
