/*
 * Reads code and frontMsg from the top level and status from the nested data object. The argument
 * must be non-null, while a missing data object leaves status null.
 */
package com.mivaro.dreamhome.login.model;

import org.json.JSONObject;

public class VerifyStatusResult {

    private String code;
    private String frontMsg;
    private String status;

    public VerifyStatusResult(JSONObject data) {
        code = data.optString("code");
        frontMsg = data.optString("frontMsg");

        JSONObject jsonData = data.optJSONObject("data");
        if (jsonData != null) {
            status = jsonData.optString("status");
        }

    }

    public String getFrontMsg() {
        return frontMsg;
    }

    public String getStatus() {
        return status;
    }
}
