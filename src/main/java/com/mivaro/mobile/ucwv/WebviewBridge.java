package com.mivaro.mobile.ucwv;

import android.os.Handler;
import android.os.Looper;

import com.mivaro.mobile.ucwv.plugin.PluginManager;

/**
 * Takes the page's plugin calls to the plugin manager on the main thread, where plugins may touch
 * views; their results go back through the message queue.
 */
public class WebviewBridge {
    private final PluginManager pluginManager;
    private final NativeToJsMessageQueue messageQueue;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WebviewBridge(PluginManager pluginManager, NativeToJsMessageQueue messageQueue) {
        this.pluginManager = pluginManager;
        this.messageQueue = messageQueue;
    }

    public void jsExec(final String service, final String action, final String callbackId, final String arguments) {
        // A script's call arrives off the main thread, and plugins may touch views. Posted calls
        // run in the order they arrive.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pluginManager.exec(service, action, callbackId, arguments);
            }
        });
    }

    public NativeToJsMessageQueue getMessageQueue() {
        return messageQueue;
    }
}
