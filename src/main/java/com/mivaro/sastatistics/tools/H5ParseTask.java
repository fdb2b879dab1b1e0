/*
 * Holds one content string until this Runnable is run, then passes it to
 * JSBridgeDispatcher.dispatch.
 */
package com.mivaro.sastatistics.tools;

import com.mivaro.sastatistics.h5parse.JSBridgeDispatcher;

final class H5ParseTask implements Runnable {
    final Tracker owner;
    final String content;

    H5ParseTask(Tracker tracker, String content) {
        this.owner = tracker;
        this.content = content;
    }

    @Override
    public final void run() {
        JSBridgeDispatcher.dispatch(this.content);
    }
}
