/*
 * Parses a ranking reply. code and frontMsg are always kept; updateTime and the rank rows are read
 * only for a success code.
 */
package com.mivaro.dreamhome.user.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Descrition  排名查询结果
 */
public class RankingResponse {
    /**
     * 返回状态码
     */
    private String code;
    /**
     * 前端返回信息
     */
    private String frontMsg;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 排名列表
     */
    private List<RankItem> rankList;

    public RankingResponse(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        frontMsg = jsonObject.optString("frontMsg");
        // Any code other than "XJ0000" leaves updateTime and rankList null.
        if ("XJ0000".equals(code)) {
            JSONObject body = jsonObject.optJSONObject("data");
            if (body != null) {
                updateTime = body.optString("updateTime");
                JSONArray dataArray = body.optJSONArray("phList");
                // rankList stays null, not empty, when "phList" is absent or has no entries, and
                // getRankList then returns null.
                if (dataArray != null && dataArray.length() > 0) {
                    rankList = new ArrayList<>();
                    for (int i = 0; i < dataArray.length(); i ++) {
                        // Entries that are not JSON objects are skipped, so rankList can be
                        // shorter than the array.
                        if (dataArray.optJSONObject(i) != null) {
                            rankList.add(new RankItem(dataArray.optJSONObject(i)));
                        }
                    }
                }
            }
        }
    }

    public String getFrontMsg() {
        return frontMsg;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public List<RankItem> getRankList() {
        return rankList;
    }
}
