/*
 * Countdown data parsed from JSON. Status "0" maps to SMALL, "1" to MIDDLE, and anything else,
 * including a missing key, to LARGE. remainderTime and timeTotal arrive as strings and are parsed
 * to long, and mana is kept as given.
 */
package com.mivaro.dreamhome.home.model;

import org.json.JSONObject;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

public class CountdownInfo {

    private long remainderTime;
    private long timeTotal;
    private String mana;
    private Scale status;

    public enum Scale {SMALL, MIDDLE, LARGE}

    public CountdownInfo(JSONObject object) {

        String sStatus = object.optString("status");
        if("0".equals(sStatus)) {
            status = Scale.SMALL;
        } else if("1".equals(sStatus)) {
            status = Scale.MIDDLE;
        }else {
            status = Scale.LARGE;
        }

        try{
            // A missing key gives "", which parseLong rejects, so the error is logged and the
            // field stays 0; the same applies to timeTotal below.
            remainderTime = Long.parseLong(object.optString("remainderTime"));
        }catch (NumberFormatException e) {
            Logger.error(e.toString());
        }

        try{
            timeTotal = Long.parseLong(object.optString("timeTotal"));
        } catch (NumberFormatException e) {
            Logger.error(e.toString());
        }
        mana = object.optString("mana");
    }

    public Scale getStatus() {
        return status;
    }

    public long getRemainderTime() {
        return remainderTime;
    }

    public String getMana() {
        return mana;
    }

    public long getTimeTotal() {
        return timeTotal;
    }
}
