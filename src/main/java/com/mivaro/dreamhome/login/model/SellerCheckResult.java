package com.mivaro.dreamhome.login.model;

import org.json.JSONObject;

public class SellerCheckResult {

    private boolean sellerAuthorized = false;
    private boolean sellerEnabled;
    private String token;


    public SellerCheckResult(JSONObject data) {
        if (data != null) {
            if ("SL2001".equals(data.optString("code"))) {
                sellerAuthorized = true;
            }

            JSONObject jsonData = data.optJSONObject("data");
            if (jsonData != null) {
                sellerEnabled = jsonData.optBoolean("isEnableSiller");
                token = jsonData.optString("token");
            }
        }
    }

    public boolean isSellerAuthorized() {
        return sellerAuthorized;
    }

    public boolean isSellerEnabled() {
        return sellerEnabled;
    }

    public String getToken() {
        return token;
    }
}
