/*
 * Builds an unsigned-base JSON POST that asks the SMS login host to send a login code to a phone
 * number, optionally with an image-code check. It fills fixed channel, terminal and system fields,
 * then hashes the phone, channel, system code, token and an environment-dependent key into a sign.
 * It sends the phone only as mobileNo, encrypted with an RSA public key that AppConfig.ENV
 * selects. Any parsed reply is wrapped in a LoginResponse.
 */
package com.mivaro.dreamhome.login.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.crypto.SecurityUtils;
import com.mivaro.dreamhome.login.model.LoginResponse;
import com.mivaro.mobile.ebuy.snsdk.net.request.JsonRequest;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

/**
 * 发送短信验证码
 */
public class SendSmsRequest extends JsonRequest {

    private final String source;
    private final String token;
    private final String phone;
    private final String uuid;
    private final String imgCode;

    /**
     * For use without an image code, where uuid and imgCode are sent as empty strings.
     */
    public SendSmsRequest(String phone, String source, String token) {
        this.phone = phone;
        this.uuid = "";
        this.imgCode = "";
        this.source = source;
        this.token = token;
    }

    public SendSmsRequest(String phone, String uuid, String imgCode, String source, String token) {
        this.phone = phone;
        this.uuid = uuid;
        this.imgCode = imgCode;
        this.source = source;
        this.token = token;
    }

    /**
     * Keeps the given image code but sends the fixed uuid "siller" in place of one from the
     * caller.
     */
    public SendSmsRequest(String phone, String imgCode, String source, String token) {
        this.phone = phone;
        this.uuid = "siller";
        this.imgCode = imgCode;
        this.source = source;
        this.token = token;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.SMS_LOGIN_HOST + "common/sms/login/sendSms.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<>();
        // These three values are reused in the sign below, so changing one here also changes the
        // sign.
        String channel = "208000202069";
        String terminal = "APP";
        String sysCode = "StarHome";

        params.add(new SimpleNameValuePair("channel", channel));
        params.add(new SimpleNameValuePair("terminal", terminal));
        params.add(new SimpleNameValuePair("sysCode", sysCode));
        // A null or empty source is replaced by a fixed default, so a source value is always sent.
        if (!TextUtils.isEmpty(source)) {
            params.add(new SimpleNameValuePair("source", source));
        } else {
            params.add(new SimpleNameValuePair("source", "257000000530"));
        }
        // A null token is sent as "", matching the way the sign treats it.
        params.add(new SimpleNameValuePair("token", TextUtils.isEmpty(token) ? "" : token));

        params.add(new SimpleNameValuePair("uuid", uuid));
        params.add(new SimpleNameValuePair("imgCode", imgCode));
        params.add(new SimpleNameValuePair("sceneId", "logonImg"));

        // Any exception in hashing or encryption is only logged. If the hash fails, neither sign
        // nor mobileNo is added. If encryption fails, sign is present but mobileNo is not. Either
        // way the partial list is returned.
        try {
            // This key applies outside "prd" (compared case-insensitively), and the branch below
            // replaces it for "prd".
            String rsaPubkey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFsOCa6BSV87asJ+8zfe8pZx1jSt53B6DrqS9ocRHYwdaH5VaJWGlFYjMyt2UwFFBQMyQxhyGWzSH4TvOSFAZbotrpGeV7wDW1MBhB2lPmZCYxIBBmZgxHq5dziwx8jQ51Ni4Lj5hqFdNKjhu/IrhQBpYWF9rBinE/muc0lXEQAQIDAQAB";
            String signKey;
            if ("prd".equalsIgnoreCase(AppConfig.ENV)) {
                rsaPubkey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCLSrYK3JBAwQtpr79yP6xmJdOnzbn6SsT49jrPRczashlrzc7MeYiB237E3MDi9uNgOz63XkES+umPYQ4FJxHdTXbEhyXRO5noKTIEKRNNJG3qq5gUL98PMfcEHeAggNQQI41na+TNDbJAwc+UxoTGcLGu6ZOoT/w/crwguPxP+wIDAQAB";
                signKey = "PRD_SIGN_KEY_PLACEHOLDER";
            } else {
                signKey = "TEST_SIGN_KEY_PLACEHOLDER";
            }

            // The input is phone + channel + sysCode + token + signKey, with a null or empty phone
            // or token taken as "". For example, an empty phone and token hash
            // "208000202069StarHome" followed by signKey.
            String sign = SecurityUtils.md5((TextUtils.isEmpty(phone) ? "" : phone) + channel + sysCode + (TextUtils.isEmpty(token) ? "" : token) + signKey);
            params.add(new SimpleNameValuePair("sign", sign));

            // The raw phone number is never sent. It goes only as mobileNo, encrypted with the key
            // chosen above.
            if ("prd".equalsIgnoreCase(AppConfig.ENV)) {
                String mobileNo = SecurityUtils.rsaEncrypt(phone, rsaPubkey);
                params.add(new SimpleNameValuePair("mobileNo", mobileNo));
            } else {
                String mobileNo = SecurityUtils.rsaEncrypt(phone, rsaPubkey);
                params.add(new SimpleNameValuePair("mobileNo", mobileNo));
            }
        } catch (Exception e) {
            Logger.errorWithException(this, e);
        }
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject result) {
        // There is no null or success check here, so every parsed body is reported as success
        // inside a LoginResponse.
        return new NetworkResult(true, new LoginResponse(result));
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // Network errors become a plain failure without detail.
        return new NetworkResult(false);
    }
}
