/*
 * Before login, posts the phone number with fixed channel, terminal and system fields to ask
 * whether a verify code is needed. The sign is an MD5 of the channel and system code joined with a
 * key chosen by environment. The mobile number is RSA-encrypted with a public key: one for prd,
 * the other for every other environment. Any parsed reply is wrapped as success in a
 * VerifyCodeCheckResult, which decides from the code field. Only a network error gives a failure,
 * carrying its message.
 */
package com.mivaro.dreamhome.login.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.login.model.VerifyCodeCheckResult;
import com.mivaro.dreamhome.crypto.SecurityUtils;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.net.request.SimpleRequest;

/**
 * 登录前检查参数接口
 */
public class NeedVerifyCodeTask extends SimpleRequest {

    private final String source;
    private final String mobileNo;

    public NeedVerifyCodeTask(String source,String mobileNo) {
        super();
        this.source = source;
        this.mobileNo = mobileNo;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.SMS_LOGIN_URL + "common/sms/login/needVerifyCode.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new SimpleNameValuePair("channel", "208000202069"));
        params.add(new SimpleNameValuePair("terminal", "APP"));
        params.add(new SimpleNameValuePair("sysCode", "StarHome"));
        // An empty or null source falls back to the fixed default source value.
        if(!TextUtils.isEmpty(source)){
            params.add(new SimpleNameValuePair("source", source));
        }else {
            params.add(new SimpleNameValuePair("source", "257000000530"));
        }
        // If hashing or encryption throws, the error is logged and the list is still returned. A
        // failure in md5 leaves out both sign and mobileNo; a failure in rsaEncrypt leaves out
        // only mobileNo.
        try {
            if ("prd".equalsIgnoreCase(AppConfig.ENV)){
                // The sign input is the channel value, then StarHome, then the key. Unlike
                // RegisterTask's sign, it does not include the mobile number.
                params.add(new SimpleNameValuePair("sign",
                        SecurityUtils.md5("208000202069" + "StarHome" + "YOUR_PRD_SIGN_KEY")));
            }else {
                params.add(new SimpleNameValuePair("sign",
                        SecurityUtils.md5("208000202069" + "StarHome" + "YOUR_SIT_SIGN_KEY")));
            }
            // An empty or null mobile number is not sent at all.
            if(!TextUtils.isEmpty(mobileNo)){
                if ("prd".equalsIgnoreCase(AppConfig.ENV)){
                    params.add(new SimpleNameValuePair("mobileNo",
                            SecurityUtils.rsaEncrypt(mobileNo,
                                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCLSrYK3JBAwQtpr79yP6xmJdOnzbn6SsT49jrPRczashlrzc7MeYiB237E3MDi9uNgOz63XkES+umPYQ4FJxHdTXbEhyXRO5noKTIEKRNNJG3qq5gUL98PMfcEHeAggNQQI41na+TNDbJAwc+UxoTGcLGu6ZOoT/w/crwguPxP+wIDAQAB")));
                }else {
                    params.add(new SimpleNameValuePair("mobileNo",
                            SecurityUtils.rsaEncrypt(mobileNo,
                                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCFsOCa6BSV87asJ+8zfe8pZx1jSt53B6DrqS9ocRHYwdaH5VaJWGlFYjMyt2UwFFBQMyQxhyGWzSH4TvOSFAZbotrpGeV7wDW1MBhB2lPmZCYxIBBmZgxHq5dziwx8jQ51Ni4Lj5hqFdNKjhu/IrhQBpYWF9rBinE/muc0lXEQAQIDAQAB")));
                }
            }
        } catch (Exception e) {
            Logger.errorWithException(this, e);
        }
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        // Success here only means a reply arrived; callers must check isVerifyCodeNeeded on the
        // payload. A null reply still produces a result with default values.
        return new NetworkResult(true, new VerifyCodeCheckResult(response));
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        return new NetworkResult(e.getMessage());
    }
}
