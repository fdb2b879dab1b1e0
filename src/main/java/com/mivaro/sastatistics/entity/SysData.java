/*
 * Carries device, app, network, location and user identity fields that Gson writes under short
 * keys such as uid, sid and os; toString returns that JSON, or an empty string when GsonUtil
 * returns null or empty.
 */
package com.mivaro.sastatistics.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.mivaro.sastatistics.tools.GsonUtil;

import java.util.Map;

public class SysData {

    /**
     * The JSON keys and Java names differ, as uid for memberId and vid for visitorId, so search by
     * key when tracing the wire format.
     */
    @SerializedName("uid")
    public String memberId;

    @SerializedName("sid")
    public String sessionId;

    @SerializedName("vid")
    public String visitorId;

    @SerializedName("clnt_tp")
    public String clientType;

    @SerializedName("os")
    public String operateSystem;

    @SerializedName("nt")
    public String network;

    @SerializedName("carrier")
    public String carrier;

    @SerializedName("loc")
    public String location;

    @SerializedName("loc_prov")
    public String locationProvince;

    @SerializedName("loc_city")
    public String locationCity;

    @SerializedName("mod")
    public String model;

    @SerializedName("sr")
    public String screenResolution;

    @SerializedName("apnm")
    public String appName;

    @SerializedName("apv")
    public String appVersion;

    @SerializedName("dl_ip")
    public String downloadIp;

    @SerializedName("early_version")
    public String earlyVersion;

    /**
     * Only reserved slots 3 and 5 have fields here.
     */
    @SerializedName("resv_3")
    public String reservedField3;

    @SerializedName("resv_5")
    public String reservedField5;

    @SerializedName("ad_id")
    public String adId;

    /**
     * 下载渠道
     */
    @SerializedName("dl_chan")
    public String downloadChannel;

    @SerializedName("login_nm")
    public String loginUserName;

    @SerializedName("login_tp")
    public String loginType;

    /**
     * Free-form string map written as a nested JSON object, for values without a field of their
     * own.
     */
    @SerializedName("ext")
    public Map<String, String> extend;

    @SerializedName("utm")
    public String utmParameter;


    @Override
    public String toString() {

        final String json = GsonUtil.toJson(this);
        return TextUtils.isEmpty(json) ? "" : json;

    }
}
