package com.mivaro.mobile.ucwv;

import android.app.Activity;
import android.content.Intent;

import com.mivaro.mobile.ucwv.plugin.Plugin;

import java.util.concurrent.ExecutorService;

/**
 * What a plugin may ask of the web view's host: its activity, activity results and permission
 * requests routed back to the plugin, and a thread pool.
 */
public interface WebviewInterface {

    Activity getActivity();

    /**
     * The result reaches the given plugin through onActivityResult.
     */
    void startActivityForResult(Plugin command, Intent intent, int requestCode);

    void setActivityResultCallback(Plugin plugin);

    void onActivityResult(int requestCode, int resultCode, Intent intent);

    void requestPermissions(Plugin plugin, Activity activity, String[] permissions, int requestCode);

    /**
     * For plugin work that must stay off the main thread, where exec runs.
     */
    ExecutorService getThreadPool();
}
