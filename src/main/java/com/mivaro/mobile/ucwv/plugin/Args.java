/*
 * Wraps a parsed JSON array so plugins read arguments by position; a missing index gives "" or
 * false.
 */
package com.mivaro.mobile.ucwv.plugin;

import org.json.JSONArray;

/**
 * The JSON arguments of one JS call.
 */
public class Args {
    private final JSONArray baseArgs;

    public Args(JSONArray args) {
        this.baseArgs = args;
    }

    public String optString(int index) {
        return baseArgs.optString(index);
    }

    public boolean optBoolean(int index) {
        return baseArgs.optBoolean(index);
    }
}
