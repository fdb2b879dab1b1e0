/*
 * Builds a signed POST that sends a version, nickname, invite code and telephone number from a
 * UserInfo to the "p/r/inv.do" endpoint, and wraps the JSON reply in a VerifyStatusResult. The
 * network layer calls getHttpMethod, getUrl and getPostParams to send it, then parseResponse or
 * parseNetworkResponse to turn the outcome into a ResultInfo.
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
 * 邀请码验证请求
 */
public class InviteRequest extends BaseSignedRequest {

    /**
     * Must be non-null before getPostParams runs, because its getters are called without a check.
     */
    private UserInfo info;

    public InviteRequest(UserInfo info) {
        this.info = info;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.API_HOST + "p/r/inv.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        // Only the telephone number is encrypted. The sign pair is added last, so buildSign sees
        // the four pairs before it but not itself, and adding a pair after it would leave that
        // pair outside the sign.
        List<NameValuePair> params = new ArrayList<>();
        // version
        params.add(new SimpleNameValuePair("version", info.getVersion()));
        //nickName
        params.add(new SimpleNameValuePair("nickName", info.getNickName()));
        //inviteCode
        params.add(new SimpleNameValuePair("inviteCode", info.getInviteCode()));
        //telephone
        params.add(new SimpleNameValuePair("telephone", encrypt(info.getTelephone())));
        // 签名
        params.add(new SimpleNameValuePair("sign", buildSign(params)));
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        // A null body is a failure, and any non-null JSON is reported as success wrapped in
        // VerifyStatusResult.
        return response == null ? new NetworkResult(false) : new NetworkResult(true, new VerifyStatusResult(response));
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // Error details in e are dropped, and the caller sees only a failure.
        return new NetworkResult(false);
    }
}
