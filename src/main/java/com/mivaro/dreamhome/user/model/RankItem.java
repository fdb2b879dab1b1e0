/*
 * Holds one ranking row as three strings, filled either from JSON or through setters.
 */
package com.mivaro.dreamhome.user.model;

import org.json.JSONObject;

/**
 * @Descrition 排行列表
 */
public class RankItem {
    /**
     * 排名
     */
    private String rank;
    /**
     *用户昵称
     */
    private String nickName;
    /**
     * 排名数值
     */
    private String cnt;

    /**
     * Leaves all fields null; the fragments use it to build placeholder rows with the setters.
     */
    public RankItem() {
    }

    /**
     * A missing key becomes "" through optString, not null.
     */
    public RankItem(JSONObject jsonObject) {
        rank = jsonObject.optString("rank");
        nickName = jsonObject.optString("nickName");
        cnt = jsonObject.optString("cnt");
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCnt() {
        return cnt;
    }

    public void setCnt(String cnt) {
        this.cnt = cnt;
    }
}
