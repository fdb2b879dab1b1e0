/*
 * Parses a login or registration reply. msg, token, lessTimes and custNum are copied from the
 * reply and its nested data object. A null reply leaves every field at its default.
 */
package com.mivaro.dreamhome.login.model;

import org.json.JSONObject;

public class LoginResponse {

    private boolean success;
    private String msg;
    private String code;
    private String token;
    private int lessTimes;
    private String custNum;

    public LoginResponse(JSONObject response) {
        if (response != null) {
            this.code = response.optString("code");
            // Any other code, including an absent one that reads as an empty string, leaves
            // success false.
            if("SL0000".equals(this.code)){
                success = true;
            }
            msg = response.optString("msg");

            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                token = data.optString("token");
                // optInt yields 0 when lessTimes is missing or not numeric, so 0 cannot be told
                // apart from absent.
                lessTimes = data.optInt("lessTimes");
                custNum = data.optString("custNum");
            }
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }


    public String getToken() {
        return token;
    }

    public int getLessTimes() {
        return lessTimes;
    }

    public String getCustNum() {
        return custNum;
    }
}
