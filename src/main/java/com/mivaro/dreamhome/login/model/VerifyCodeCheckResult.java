/*
 * Parses the pre-login check reply. Code SL2001 marks that a verify code is needed. The nested
 * data object supplies the slider flag, read from the key isEnableSiller, and a token.
 */
package com.mivaro.dreamhome.login.model;

import org.json.JSONObject;

public class VerifyCodeCheckResult {

    private boolean verifyCodeNeeded = false;
    private boolean sliderEnabled;
    private String token;


    public VerifyCodeCheckResult(JSONObject data) {
        if (data != null) {
            if ("SL2001".equals(data.optString("code"))) {
                verifyCodeNeeded = true;
            }

            // A null reply or a missing data object leaves both flags false and token null.
            JSONObject jsonData = data.optJSONObject("data");
            if (jsonData != null) {
                sliderEnabled = jsonData.optBoolean("isEnableSiller");
                token = jsonData.optString("token");
            }
        }
    }

    public boolean isVerifyCodeNeeded() {
        return verifyCodeNeeded;
    }

    public boolean isSliderEnabled() {
        return sliderEnabled;
    }

    public String getToken() {
        return token;
    }
}
