/*
 * A brand entry read from JSON with optString, so a missing key becomes an empty string. isOpen is
 * true only when isClose is exactly "0"; a missing key or any other value counts as closed.
 */
package com.mivaro.dreamhome.home.model;

import org.json.JSONObject;

public class BrandInfo {

    private String brId;
    private String brName;
    private String brTip;
    private String closeFlag;
    private String linkUrl;

    public BrandInfo(JSONObject object) {
        brId = object.optString("brId");
        brName = object.optString("brName");
        brTip = object.optString("brTip");
        closeFlag = object.optString("isClose");
        linkUrl = object.optString("linkUrl");
    }

    public String getBrName() {
        return brName;
    }

    public String getBrTip() {
        return brTip;
    }

    public boolean isOpen() {
        return "0".equals(closeFlag);
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
