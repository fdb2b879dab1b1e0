/*
 * Asks the server whether an invite code is enabled for registration. It posts the user's version
 * and a signature over it, built by the signed base request. Only a reply with code XJ0000 is a
 * success, carrying an InviteConfigResult built from the whole reply. A null reply, any other
 * code, or a network error gives a plain failure with no message.
 */
package com.mivaro.dreamhome.login.request;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import com.android.volley.Request;
import com.mivaro.dreamhome.base.config.AppConfig;
import com.mivaro.dreamhome.base.net.BaseSignedRequest;
import com.mivaro.dreamhome.login.model.InviteConfigResult;
import com.mivaro.dreamhome.login.model.UserInfo;
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

/**
 * 注册时邀请码开启或者关闭接口请求
 */
public class InviteConfigTask extends BaseSignedRequest {

    private UserInfo userInfo;

    public InviteConfigTask(UserInfo userInfo) {
        super();
        this.userInfo = userInfo;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.API_URL + "s/b/inv.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String version = userInfo.getVersion();
        params.add(new SimpleNameValuePair("version", userInfo.getVersion()));
        // The signature covers only the version value, so the sent version and the signed one must
        // be the same string.
        params.add(new SimpleNameValuePair("sign", signContent(version)));
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        NetworkResult responseResult;
        if (response == null) {
            responseResult = new NetworkResult(false);
        } else {
            String code = response.optString("code");
            // Passes the full response rather than its data object, because InviteConfigResult
            // reads code and the nested data itself.
            if ("XJ0000".equals(code)) {
                responseResult = new NetworkResult(true, new InviteConfigResult(response));
            } else {
                responseResult = new NetworkResult(false);
            }
        }

        return responseResult;
    }
    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // Error details are dropped, so callers see the same failure as for a rejected code.
        return new NetworkResult(false);
    }

}
