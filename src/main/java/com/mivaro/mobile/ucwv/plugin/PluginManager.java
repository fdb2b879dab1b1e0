/*
 * Keeps two maps keyed by service name: entries maps names to class names, and plugins holds the
 * instances created so far. exec, which the bridge posts to the main thread, builds a callback
 * context and gets or creates the plugin through getPlugin. It reports an unknown service, an
 * unknown action or bad JSON back to the page. postMessage and the pause, resume, new-intent and
 * destroy events reach only plugins already created, while onOverrideUrlLoading creates registered
 * plugins in turn to ask them. init destroys the current instances and empties the cache, so the
 * next page gets fresh ones.
 */
package com.mivaro.mobile.ucwv.plugin;

import android.content.Intent;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.mobile.ucwv.SNPluginInterface;
import com.mivaro.mobile.ucwv.SuningWebView;
import com.mivaro.mobile.ucwv.WebviewInterface;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web view's plugins by service name: each is created when first needed, runs the page's
 * calls and gets the web view's events.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";

    private final SuningWebView webView;
    private final WebviewInterface webviewInterface;
    /**
     * LinkedHashMap keeps registration order, which sets the order in which onOverrideUrlLoading
     * asks plugins; a repeated service name keeps its first position but takes the newer class
     * name.
     */
    private final Map<String, String> entries = new LinkedHashMap<String, String>();
    private final Map<String, Plugin> plugins = new LinkedHashMap<String, Plugin>();
    /**
     * Null until setPluginInterface is called; that call also updates plugins already created, and
     * getPlugin hands the current value to new ones.
     */
    private SNPluginInterface pluginInterface;

    public PluginManager(SuningWebView webView, WebviewInterface webviewInterface, List<PluginEntry> pluginEntries) {
        this.webView = webView;
        this.webviewInterface = webviewInterface;
        for (PluginEntry entry : pluginEntries) {
            addService(entry.service, entry.pluginClass);
        }
    }

    public void addService(String service, String className) {
        entries.put(service, className);
        // Dropping the cached instance makes the next getPlugin build the newly registered class.
        plugins.remove(service);
    }

    /**
     * The plugin of a service, created and initialized on first use; null if it cannot be made.
     */
    public Plugin getPlugin(String service) {
        Plugin plugin = plugins.get(service);
        String className = entries.get(service);
        // Creates a plugin only when none is cached and the service is registered; an unknown
        // service returns null without logging.
        if (plugin == null && className != null) {
            try {
                // Needs a public no-argument constructor. A class that cannot be found, built or
                // cast is logged and yields null, so exec answers CLASS_NOT_FOUND_EXCEPTION.
                plugin = (Plugin) Class.forName(className).newInstance();
            } catch (Exception e) {
                Logger.errorWithException(TAG, e);
                return null;
            }
            // Fields are set before pluginInitialize so it can use the web view, and the plugin is
            // cached only after that call returns.
            plugin.webView = webView;
            plugin.mWebviewInterface = webviewInterface;
            plugin.pluginInterface = pluginInterface;
            plugin.pluginInitialize();
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /**
     * Runs a page's call of a plugin action; failures are answered to the call's callback.
     */
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        Plugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.CLASS_NOT_FOUND_EXCEPTION, service));
            return;
        }
        try {
            // rawArgs must be JSON array text, e.g. "[\"x\",true]" gives optString(0) "x" and
            // optBoolean(1) true. Unparsable text and a JSONException from execute both become
            // JSON_EXCEPTION with the exception's message; a false return becomes INVALID_ACTION
            // naming the action.
            if (!plugin.execute(action, new Args(new JSONArray(rawArgs)), callbackContext)) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION, action));
            }
        } catch (JSONException e) {
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.JSON_EXCEPTION, e.getMessage()));
        }
    }

    /**
     * A new page: the plugins of the last one are destroyed and made again when needed.
     */
    public void init() {
        // Destroy must run before clear, since onDestroy reaches only plugins still in the map.
        onDestroy();
        plugins.clear();
    }

    /**
     * @return true if a plugin took over the URL
     */
    public boolean onOverrideUrlLoading(String url) {
        // Walks a copy of the service names, so a plugin that registers a service while being
        // created or asked does not disturb the loop. The first plugin that returns true ends the
        // search, and later plugins are not created.
        for (String service : new ArrayList<String>(entries.keySet())) {
            Plugin plugin = getPlugin(service);
            if (plugin != null && plugin.onOverrideUrlLoading(url)) {
                return true;
            }
        }
        return false;
    }

    public void setPluginInterface(SNPluginInterface pluginInterface) {
        this.pluginInterface = pluginInterface;
        for (Plugin plugin : plugins.values()) {
            plugin.pluginInterface = pluginInterface;
        }
    }

    /**
     * Delivered in creation order; plugins not yet created miss the message.
     */
    public void postMessage(String id, Object data) {
        for (Plugin plugin : plugins.values()) {
            plugin.onMessage(id, data);
        }
    }

    public void onPause(boolean multitasking) {
        for (Plugin plugin : plugins.values()) {
            plugin.onPause(multitasking);
        }
    }

    public void onResume(boolean multitasking) {
        for (Plugin plugin : plugins.values()) {
            plugin.onResume(multitasking);
        }
    }

    public void onNewIntent(Intent intent) {
        for (Plugin plugin : plugins.values()) {
            plugin.onNewIntent(intent);
        }
    }

    public void onDestroy() {
        for (Plugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }
}
