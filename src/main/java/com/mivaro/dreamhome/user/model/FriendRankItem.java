/*
 * Reads one friend's ranking row from a JSON object into five immutable strings; optString turns
 * each missing key into an empty string, so no getter returns null.
 */
package com.mivaro.dreamhome.user.model;

import org.json.JSONObject;

/**
 * @Descrition 好友排行: one friend's rank with mana and stones, and when the ranking was updated.
 */
public class FriendRankItem {
    private final String rank;
    private final String nickName;
    private final String magic;
    private final String stone;
    private final String updateTime;

    /**
     * The object must be non-null; each field is set once here and never changes.
     */
    public FriendRankItem(JSONObject jsonObject) {
        rank = jsonObject.optString("rank");
        nickName = jsonObject.optString("nickName");
        magic = jsonObject.optString("magic");
        stone = jsonObject.optString("stone");
        updateTime = jsonObject.optString("updateTime");
    }

    public String getRank() {
        return rank;
    }

    public String getNickName() {
        return nickName;
    }

    public String getMagic() {
        return magic;
    }

    public String getStone() {
        return stone;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
