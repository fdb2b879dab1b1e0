package com.mivaro.mobile.ucwv.ui;

import com.mivaro.mobile.ucwv.model.PluginExposeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugins the app exposes to every web view; each web view adds them when it starts.
 */
public class PluginExposeManager {
    /**
     * Shared by all web views and written from any thread, so it is guarded by the class lock.
     */
    private static final List<PluginExposeModel> PLUGINS = new ArrayList<PluginExposeModel>();

    public static PluginExposeManager newInstance() {
        return new PluginExposeManager();
    }

    /**
     * Duplicates are kept, so a name exposed twice appears twice.
     */
    public static synchronized void exposePlugin(String pluginName, String pluginClassName) {
        PLUGINS.add(new PluginExposeModel(pluginName, pluginClassName));
    }

    public List<PluginExposeModel> getPluginClazzes() {
        synchronized (PluginExposeManager.class) {
            // Returns a copy, so callers iterate without the lock while more plugins are exposed.
            return new ArrayList<PluginExposeModel>(PLUGINS);
        }
    }
}
