/*
 * Parses the "stone" total and the "stoneList" array into ManaRecord entries, keeping array order.
 */
package com.mivaro.dreamhome.user.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Descrition 能量石总数和能量石记录信息
 */
public class StoneInfo {
    private List<ManaRecord> stoneList = new ArrayList<>();
    private final String stone;
    public StoneInfo(JSONObject jsonObject) {
        JSONArray array = jsonObject.optJSONArray("stoneList");
        stone = jsonObject.optString("stone");
        // Only desc, upVal and updateTime are set on each record; type is never set here, unlike
        // in MagicInfo.
        for (int i = 0; i < array.length(); i ++) {
            ManaRecord record = new ManaRecord();
            JSONObject item = array.optJSONObject(i);
            record.setDesc(item.optString("desc"));
            record.setUpVal(item.optString("upVal"));
            record.setUpdateTime(item.optString("updateTime"));
            stoneList.add(record);
        }
    }

    public String getStone() {
        return stone;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public List<ManaRecord> getStoneList() {
        return stoneList;
    }
}
