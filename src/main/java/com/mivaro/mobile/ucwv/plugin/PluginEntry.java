package com.mivaro.mobile.ucwv.plugin;

/**
 * A plugin's service name and class, registered when the web view starts.
 */
public class PluginEntry {
    public final String service;
    public final String pluginClass;

    /**
     * pluginClass must be the fully qualified name of a Plugin subclass with a public no-argument
     * constructor.
     */
    public PluginEntry(String service, String pluginClass) {
        this.service = service;
        this.pluginClass = pluginClass;
    }
}
