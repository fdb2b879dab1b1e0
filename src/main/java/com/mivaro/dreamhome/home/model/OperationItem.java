/*
 * One operation entry read from the JSON keys opId, opName, imgUrl and linkUrl, where a missing
 * key becomes an empty string. extra is not read from JSON and changes only through setExtra.
 * OperationGroup drops entries for which isIncomplete is true.
 */
package com.mivaro.dreamhome.home.model;

import android.text.TextUtils;

import org.json.JSONObject;

public class OperationItem {

    private String id, name, imgUrl, linkUrl;
    private String extra;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public OperationItem(JSONObject jsonObject) {
        id = jsonObject.optString("opId");
        name = jsonObject.optString("opName");
        imgUrl = jsonObject.optString("imgUrl");
        linkUrl = jsonObject.optString("linkUrl");
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public boolean isIncomplete() {
        // id and extra are not checked, so an item with an empty opId still counts as complete.
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(imgUrl) || TextUtils.isEmpty(linkUrl);
    }
}
