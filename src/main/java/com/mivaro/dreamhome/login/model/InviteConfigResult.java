/*
 * Reads code from the top level, and status, invDisplay and invNote from the nested data object.
 * The argument must not be null, because optString is called on it directly. A missing data object
 * leaves those three fields null.
 */
package com.mivaro.dreamhome.login.model;

import org.json.JSONObject;

public class InviteConfigResult {

    private String status;
    private String invDisplay;
    private String invNote;
    private String code;

    public InviteConfigResult(JSONObject data) {
        code = data.optString("code");
        JSONObject jsonData = data.optJSONObject("data");
        if (jsonData != null) {
            this.status =jsonData.optString("status");
            this.invDisplay = jsonData.optString("invDisplay");
            this.invNote = jsonData.optString("invNote");
        }
    }

    public String getStatus() {
        return status;
    }

    public String getInvDisplay() {
        return invDisplay;
    }

    public String getInvNote() {
        return invNote;
    }
}
