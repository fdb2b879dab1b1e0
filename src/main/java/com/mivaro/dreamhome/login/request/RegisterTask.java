/*
 * Registers an account by posting the mobile number, uuid, image code, SMS code and token. Fixed
 * channel, terminal, system and scene fields are sent with them. The sign is an MD5 over the
 * mobile number, channel, system code, token and a key chosen by environment. The mobile number is
 * RSA-encrypted with the prd key or with the key for any other environment. Every parsed reply is
 * wrapped as success in a LoginResponse, which sets its own success only for code SL0000, so
 * callers must check that flag.
 */
package com.mivaro.dreamhome.login.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.login.model.LoginResponse;
import com.mivaro.dreamhome.crypto.SecurityUtils;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.net.request.SimpleRequest;

/**
 * 账户注册
 */
public class RegisterTask extends SimpleRequest {
    private final String mobileNo;
    private final String uuid;
    private final String imgCode;
    private final String smsCode;
    private final String source;
    private final String token;

    public RegisterTask(String mobileNo, String uuid, String imgCode, String smsCode,
                        String source,String token) {
        super();
        this.mobileNo = mobileNo;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.smsCode = smsCode;
        this.token =token;
        this.source = source;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.SMS_LOGIN_URL + "common/sms/login/register.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SimpleNameValuePair("channel", "208000202069"));
        params.add(new SimpleNameValuePair("terminal", "APP"));
        params.add(new SimpleNameValuePair("sysCode", "StarHome"));
        // Same fallback as NeedVerifyCodeTask: an empty or null source sends the fixed default
        // source value.
        if(!TextUtils.isEmpty(source)){
            params.add(new SimpleNameValuePair("source", source));
        }else {
            params.add(new SimpleNameValuePair("source", "257000000530"));
        }
        // A null or empty token is sent as an empty string, the same value that goes into the
        // sign, so the two stay consistent.
        params.add(new SimpleNameValuePair("token", TextUtils.isEmpty(token)? "":token));
        params.add(new SimpleNameValuePair("uuid", uuid));
        params.add(new SimpleNameValuePair("imgCode", imgCode));
        params.add(new SimpleNameValuePair("sceneId", "logonImg"));
        params.add(new SimpleNameValuePair("smsCode", smsCode));
        try {
            if ("prd".equalsIgnoreCase(AppConfig.ENV)){
                // For a mobile M and an empty token, the MD5 input is M, then 208000202069, then
                // StarHome, then nothing, then the key. A null mobile becomes an empty string here
                // but is still passed to rsaEncrypt below.
                params.add(new SimpleNameValuePair("sign",
                        SecurityUtils.md5((TextUtils.isEmpty(mobileNo) ? "" : mobileNo)
                                +  "208000202069" + "StarHome" +(TextUtils.isEmpty(token)? "":token)+ "YOUR_PRD_SIGN_KEY")));
            }else {
                params.add(new SimpleNameValuePair("sign",
                        SecurityUtils.md5((TextUtils.isEmpty(mobileNo) ? "" : mobileNo)
                                + "208000202069" + "StarHome" +(TextUtils.isEmpty(token)? "":token) + "YOUR_SIT_SIGN_KEY")));
            }
            // Unlike NeedVerifyCodeTask, the mobile number is encrypted and sent even when it is
            // empty.
            if ("prd".equalsIgnoreCase(AppConfig.ENV)){
                params.add(new SimpleNameValuePair("mobileNo",
                        SecurityUtils.rsaEncrypt(mobileNo,
                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCLSrYK3JBAwQtpr79yP6xmJdOnzbn6SsT49jrPRczashlrzc7MeYiB237E3MDi9uNgOz63XkES+umPYQ4FJxHdTXbEhyXRO5noKTIEKRNNJG3qq5gUL98PMfcEHeAggNQQI41na+TNDbJAwc+UxoTGcLGu6ZOoT/w/crwguPxP+wIDAQAB")));
            }else {
                params.add(new SimpleNameValuePair("mobileNo",
                        SecurityUtils.rsaEncrypt(mobileNo,
                                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFsOCa6BSV87asJ+8zfe8pZx1jSt53B6DrqS9ocRHYwdaH5VaJWGlFYjMyt2UwFFBQMyQxhyGWzSH4TvOSFAZbotrpGeV7wDW1MBhB2lPmZCYxIBBmZgxHq5dziwx8jQ51Ni4Lj5hqFdNKjhu/IrhQBpYWF9rBinE/muc0lXEQAQIDAQAB")));
            }
        } catch (Exception e) {
            // If md5 or rsaEncrypt throws, the error is logged and the list is returned without
            // sign and mobileNo, or without mobileNo alone.
            Logger.errorWithException(this, e);
        }
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject jsonObject) {
        // A null reply still yields a LoginResponse, with success false.
        return new NetworkResult(true, new LoginResponse(jsonObject));
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // The exception message is dropped, so callers get a bare failure.
        return new NetworkResult(false);
    }
}
