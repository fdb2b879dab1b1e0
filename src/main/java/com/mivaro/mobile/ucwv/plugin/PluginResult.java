package com.mivaro.mobile.ucwv.plugin;

import org.json.JSONObject;

/**
 * A plugin's answer to one JS call: a status and a string message.
 */
public class PluginResult {
    /**
     * The ordinal is sent to the page as the status number, so the order is part of the protocol:
     * OK is 0 and ERROR is 4.
     */
    public enum Status {
        OK, CLASS_NOT_FOUND_EXCEPTION, INVALID_ACTION, JSON_EXCEPTION, ERROR
    }

    private final Status status;
    private final String message;

    public PluginResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * The message as a JS string literal.
     */
    public String getMessage() {
        // A null message gives "".
        return JSONObject.quote(message);
    }
}
