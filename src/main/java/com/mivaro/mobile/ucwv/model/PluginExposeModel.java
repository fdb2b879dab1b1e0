package com.mivaro.mobile.ucwv.model;

/**
 * A plugin the app exposes to every web view: its service name and class.
 */
public class PluginExposeModel {
    private final String pluginName;
    private final String pluginClassName;

    /**
     * The name is the service the page calls, and the class name a Plugin subclass.
     */
    public PluginExposeModel(String pluginName, String pluginClassName) {
        this.pluginName = pluginName;
        this.pluginClassName = pluginClassName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public String getPluginClassName() {
        return pluginClassName;
    }
}
