/*
 * Builds a signed POST that sends a user's version, name and ID-card number, taken from a
 * UserInfo, to the "p/r/v.do" endpoint, and wraps the JSON reply in a VerifyStatusResult. The
 * network layer reads getHttpMethod, getUrl and getPostParams to send it, then calls parseResponse
 * on a reply or parseNetworkResponse on an error to produce the ResultInfo.
 */
package com.mivaro.dreamhome.login.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.login.model.UserInfo;
import com.mivaro.dreamhome.login.model.VerifyStatusResult;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

/**
 * 身份认证
 */
public class IdentityVerifyRequest extends BaseSignedRequest {

    /**
     * Must be non-null when getPostParams runs, since it is dereferenced there without a check.
     */
    private UserInfo info;

    public IdentityVerifyRequest(UserInfo info) {
        this.info = info;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.API_HOST + "p/r/v.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        String version = info.getVersion();
        // Name and ID number go through the inherited encrypt, while version is sent as plain
        // text.
        String name = encrypt(info.getName());
        String idNumber = encrypt(info.getIdCard());

        // The sign is computed over the encrypted ID number, then the encrypted name, then
        // version, joined in that order, so reordering them changes the sign.
        List<NameValuePair> params = new ArrayList<>();
        // 版本号
        params.add(new SimpleNameValuePair("version", version));
        // 姓名
        params.add(new SimpleNameValuePair("name", name));
        // 身份证号码
        params.add(new SimpleNameValuePair("idCard", idNumber));
        // 签名
        params.add(new SimpleNameValuePair("sign", signContent(idNumber + name + version)));
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        // A null body gives a failed result, and any non-null JSON counts as success, with the
        // verification details left to VerifyStatusResult.
        return response == null ? new NetworkResult(false) : new NetworkResult(true, new VerifyStatusResult(response));
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // Every network or HTTP error becomes a plain failure that carries nothing from e.
        return new NetworkResult(false);
    }

}
