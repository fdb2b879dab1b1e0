/*
 * Builds a signed POST to the SMS login host's syncLogin endpoint that sends fixed channel,
 * terminal and system fields with a source and token, plus a hash of those values and an
 * environment-dependent key. When the reply's "success" flag is true, it stores the encrypted
 * phone number in shared preferences under "userPhone" and wraps the reply in an ApiResult. It
 * passes three risk-related error codes back to the caller and reduces every other failure to a
 * plain false.
 */
package com.mivaro.dreamhome.login.request;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.crypto.SecurityUtils;
import com.mivaro.dreamhome.login.model.ApiResult;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;
import com.mivaro.mobile.ebuy.snsdk.storage.PreferenceHelper;
import com.mivaro.mobile.ebuy.snsdk.util.Logger;

/**
 * 短信登录同步请求
 */
public class SyncLoginRequest extends BaseSignedRequest {

    private final String token;
    private final String source;
    private final String phone;

    /**
     * The argument order here is source, token, phone, unlike SendSmsRequest's phone, source,
     * token.
     */
    public SyncLoginRequest(String source, String token, String phone) {
        this.source = source;
        this.token = token;
        this.phone = phone;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.SMS_LOGIN_HOST + "common/sms/login/syncLogin.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // The channel, terminal, system code and source default match SendSmsRequest, so the two
        // requests describe the same client.
        List<NameValuePair> params = new ArrayList<>();
        String channel = "208000202069";
        String terminal = "APP";
        String sysCode = "StarHome";

        params.add(new SimpleNameValuePair("channel", channel));
        params.add(new SimpleNameValuePair("terminal", terminal));
        params.add(new SimpleNameValuePair("sysCode", sysCode));
        if (!TextUtils.isEmpty(source)) {
            params.add(new SimpleNameValuePair("source", source));
        } else {
            params.add(new SimpleNameValuePair("source", "257000000530"));
        }
        params.add(new SimpleNameValuePair("token", TextUtils.isEmpty(token) ? "" : token));

        // If hashing throws, the error is only logged and the list is returned without a sign.
        try {
            String signKey;
            if ("prd".equalsIgnoreCase(AppConfig.ENV)) {
                signKey = "PRD_SIGN_KEY_PLACEHOLDER";
            } else {
                signKey = "TEST_SIGN_KEY_PLACEHOLDER";
            }
            // Unlike the SMS request, the phone number is not hashed here: the input is channel +
            // sysCode + token + signKey, with a null token taken as "".
            String sign = SecurityUtils.md5(channel + sysCode + (TextUtils.isEmpty(token) ? "" : token) + signKey);
            params.add(new SimpleNameValuePair("sign", sign));
        } catch (Exception e) {
            Logger.errorWithException(this, e);
        }
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject result) {
        // The phone number is never sent in this request. It is only stored encrypted, on success,
        // for later use by other code reading "userPhone".
        if (result.optBoolean("success")) {
            PreferenceHelper.getInstance().putString("userPhone", encrypt(phone));
            return new NetworkResult(true, new ApiResult(result));
        } else {
            String errorCode = result.optString("errorCode");
            // These three codes come back as the failure's detail so the caller can treat risky
            // accounts apart from ordinary failures, which carry no code.
            if ("highRiskAccount".equals(errorCode) || "suspectedHighRiskAccount".equals(errorCode)
                    || "maliciousRegister".equals(errorCode)) { // 异常及高危用户
                return new NetworkResult(false, errorCode);
            }
            return new NetworkResult(false);
        }
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // Network errors give a plain failure, and nothing is written to preferences.
        return new NetworkResult(false);
    }
}
