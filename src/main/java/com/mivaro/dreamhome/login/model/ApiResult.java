/*
 * Wraps a reply whose outcome is a boolean success field plus a msg text. A null object leaves
 * success false and msg null.
 */
package com.mivaro.dreamhome.login.model;

import org.json.JSONObject;

public class ApiResult {

    private boolean success = false;
    private String msg;

    public ApiResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            success = jsonObject.optBoolean("success");
            msg = jsonObject.optString("msg");
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
