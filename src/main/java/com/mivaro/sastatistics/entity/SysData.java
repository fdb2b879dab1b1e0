package com.mivaro.sastatistics.entity;

import android.text.TextUtils;

import com.mivaro.c.b.c;
import com.mivaro.sastatistics.tools.GsonUtil;

import java.util.Map;

public class SysData {

    @c(a = "uid")
    public String memberId;

    @c(a = "sid")
    public String sessionId;

    @c(a = "vid")
    public String visitorId;

    @c(a = "clnt_tp")
    public String clientType;

    @c(a = "os")
    public String operateSystem;

    @c(a = "nt")
    public String network;

    @c(a = "carrier")
    public String carrier;

    @c(a = "loc")
    public String location;

    @c(a = "loc_prov")
    public String locationProvince;

    @c(a = "loc_city")
    public String locationCity;

    @c(a = "mod")
    public String model;

    @c(a = "sr")
    public String screenResolution;

    @c(a = "apnm")
    public String appName;

    @c(a = "apv")
    public String appVersion;

    @c(a = "dl_ip")
    public String downloadIp;

    @c(a = "early_version")
    public String earlyVersion;

    @c(a = "resv_3")
    public String reservedField3;

    @c(a = "resv_5")
    public String reservedField5;

    @c(a = "ad_id")
    public String adId;

    /**
     * 下载渠道
     */
    @c(a = "dl_chan")
    public String downloadChannel;

    @c(a = "login_nm")
    public String loginUserName;

    @c(a = "login_tp")
    public String loginType;

    @c(a = "ext")
    public Map<String, String> extend;

    @c(a = "utm")
    public String utmParameter;


    @Override
    public String toString() {

        // Same fallback as BizData: a null or empty JSON result is turned into "" so toString
        // never returns null. The ext map is serialized as a nested JSON object.
        final String json = GsonUtil.toJson(this);
        return TextUtils.isEmpty(json) ? "" : json;

    }
}
