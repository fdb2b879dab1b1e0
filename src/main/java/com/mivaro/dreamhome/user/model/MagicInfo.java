/*
 * Parses a JSON object into the "mana" string and two ManaRecord lists, one from "receList" and
 * one from "notEffectList".
 */
package com.mivaro.dreamhome.user.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Descrition 魔力值明细和魔力值失效明细
 */
public class MagicInfo {
    private List<ManaRecord> receList = new ArrayList<>();
    private List<ManaRecord> notEffectList = new ArrayList<>();
    private final String mana;
    public MagicInfo(JSONObject jsonObject) {
        mana = jsonObject.optString("mana");
        JSONArray receArray = jsonObject.optJSONArray("receList");
        JSONArray notEffectArray = jsonObject.optJSONArray("notEffectList");
        // Both arrays go through parseItems, whose flag picks the target list; item order is kept.
        parseItems(receArray, true);
        parseItems(notEffectArray,false);
    }

    public String getMana() {
        return mana;
    }

    private void parseItems(JSONArray array, boolean isRece) {
        int size = array.length();
        for (int i = 0; i < size; i ++) {
            JSONObject item = array.optJSONObject(i);
            ManaRecord record = new ManaRecord();
            record.setDesc(item.optString("desc"));
            record.setType(item.optString("type"));
            record.setUpdateTime(item.optString("updateTime"));
            record.setUpVal(item.optString("upVal"));
            if (isRece) {
                receList.add(record);
            } else {
                // Records from "notEffectList" always get type "2", overwriting the type read from
                // JSON just above.
                record.setType("2");
                notEffectList.add(record);
            }
        }
    }

    /**
     * Both getters return the internal lists themselves, so changes made by callers show up here.
     */
    public List<ManaRecord> getReceList() {
        return receList;
    }

    public List<ManaRecord> getNotEffectList() {
        return notEffectList;
    }
}
