/*
 * A stone id and value pair, built from JSON or given directly. isGenerating and isLogin test for
 * the ids "generating" and "login". merge folds another stone into this one, and matches compares
 * both fields.
 */
package com.mivaro.dreamhome.home.model;

import org.json.JSONObject;

import com.mivaro.dreamhome.crypto.DecimalUtils;

public class StoneInfo {

    private String stoneId, stoneVal;

    public StoneInfo(JSONObject object) {
        stoneId = object.optString("stoneId");
        stoneVal = object.optString("stoneVal");
    }

    public StoneInfo(String stoneId, String stoneVal) {
        this.stoneId = stoneId;
        this.stoneVal = stoneVal;
    }

    public String getStoneId() {
        return stoneId;
    }

    public String getStoneVal() {
        return stoneVal;
    }

    public boolean isGenerating() {
        return "generating".equals(stoneId);
    }

    public boolean isLogin() {
        return "login".equals(stoneId);
    }

    public void merge(StoneInfo other) {
        // Ids are joined with a comma; for example, "a" merged with "b" gives "a,b", and merging
        // "c" next gives "a,b,c". The value becomes DecimalUtils.addDecimal of the two value
        // strings.
        stoneId += "," + other.getStoneId();
        stoneVal = DecimalUtils.addDecimal(stoneVal, other.getStoneVal());
    }

    public boolean matches(StoneInfo other) {
        // equals is called on the other stone's fields, so after a merge this stone matches only
        // one with the same joined id and the same combined value.
        return other.stoneId.equals(stoneId) && other.stoneVal.equals(stoneVal);
    }
}
