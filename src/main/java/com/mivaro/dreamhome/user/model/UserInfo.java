/*
 * Holds one user's profile as strings read from a JSON object, and checks whether reward mana is
 * waiting.
 */
package com.mivaro.dreamhome.user.model;

import android.text.TextUtils;

import com.mivaro.mobile.ebuy.snsdk.util.Logger;

import org.json.JSONObject;

public class UserInfo {
    /**
     * 用户id
     */
    private String userId;
    /**
     * 手机号
     */
    private String telephone;
    /**
     * 昵称
     */
    private String nickName;
    /**
     * 身份证号
     */
    private String idCard;
    /**
     *真实姓名
     */
    private String name;
    /**
     * 会籍卡号
     */
    private String memNo;
    /**
     * 居住类型
     */
    private String residentType;
    /**
     * 等级
     */
    private String rank;
    /**
     * 能量石数
     */
    private String stone;
    /**
     * 魔力值
     */
    private String mana;
    /**
     * 待领取的魔力值
     */
    private String rewardMana;

    /**
     * Every field is read with optString, so a missing key gives "" rather than null.
     */
    public UserInfo(JSONObject jsonObject) {
        userId = jsonObject.optString("userId");
        telephone = jsonObject.optString("telephone");
        nickName = jsonObject.optString("nickName");
        idCard = jsonObject.optString("idCard");
        name = jsonObject.optString("name");
        memNo = jsonObject.optString("memNo");
        residentType = jsonObject.optString("residentType");
        rank = jsonObject.optString("rank");
        stone = jsonObject.optString("stone");
        mana = jsonObject.optString("mana");
        rewardMana = jsonObject.optString("rewardMana");
    }

    public String getUserId() {
        return userId;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getNickName() {
        return nickName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getName() {
        return name;
    }

    public String getResidentType() {
        return residentType;
    }

    public String getRank() {
        return rank;
    }

    public String getStone() {
        return stone;
    }

    public String getMana() {
        return mana;
    }

    public String getRewardMana() {
        return rewardMana;
    }

    /**
     * Results for example values: "5" gives true and "0" gives false. An empty value gives false
     * without parsing. "abc" throws inside parseInt; the error is logged and the method returns
     * false.
     */
    public boolean hasRewardMana() {
        boolean isRewarded = false;
        if (!TextUtils.isEmpty(rewardMana)) {
            try {
                isRewarded = (Integer.parseInt(rewardMana) > 0);
            } catch (NumberFormatException e) {
                Logger.error(e.toString());
            }
        }
        return isRewarded;
    }

    /**
     * This is the only setter; passing "0" or "" makes hasRewardMana return false.
     */
    public void setRewardMana(String rewardMana) {
        this.rewardMana = rewardMana;
    }
}
