/*
 * Submits the registration form from a UserInfo bean to the signed API. telephone, idCard and name
 * pass through the base class's encrypt, and the other five fields are sent unchanged. A sign from
 * buildSign is appended last. A reply with code XJ0000 and a data object succeeds with a
 * user-package UserInfo parsed from data. Other codes fail with the server's frontMsg. A null
 * reply, missing data or a network error fails with no message.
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
import com.mivaro.mobile.ebuy.snsdk.net.message.SimpleNameValuePair;
import com.mivaro.mobile.ebuy.snsdk.net.response.NetworkResult;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResponseException;
import com.mivaro.mobile.ebuy.snsdk.net.response.ResultInfo;

/**
 * 提交注册
 */
public class RegisterSubmitTask extends BaseSignedRequest {

    private UserInfo userInfo;

    public RegisterSubmitTask(UserInfo userInfo) {
        super();
        this.userInfo = userInfo;
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    @Override
    public String getUrl() {
        return AppConfig.API_URL + "p/r/sub.do";
    }

    @Override
    public List<NameValuePair> getPostParams() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String version = userInfo.getVersion();
        String telephone = encrypt(userInfo.getTelephone());
        String nickName = userInfo.getNickName();
        String idCard = encrypt(userInfo.getIdCard());
        String name = encrypt(userInfo.getName());
        String memNo = userInfo.getMemNo();
        String inviteCode = userInfo.getInviteCode();
        String vStatus = userInfo.getVStatus();
        params.add(new SimpleNameValuePair("version", version));
        params.add(new SimpleNameValuePair("nickName", nickName));
        params.add(new SimpleNameValuePair("memNo", memNo));
        params.add(new SimpleNameValuePair("inviteCode", inviteCode));
        params.add(new SimpleNameValuePair("telephone", telephone));
        params.add(new SimpleNameValuePair("idCard", idCard));
        params.add(new SimpleNameValuePair("name", name));
        params.add(new SimpleNameValuePair("vStatus", vStatus));
        // buildSign receives the list as it stands at this point, so a parameter added after this
        // line is not passed to it.
        params.add(new SimpleNameValuePair("sign", buildSign(params)));
        return params;
    }

    @Override
    public ResultInfo parseResponse(JSONObject response) {
        NetworkResult responseResult;
        if (response == null) {
            responseResult = new NetworkResult(false);
        } else {
            String code = response.optString("code");
            if ("XJ0000".equals(code)) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // Builds a UserInfo from the user model package, a different type from the
                    // login model bean this task takes as input.
                    responseResult = new NetworkResult(true, new com.mivaro.dreamhome.user.model.UserInfo(data));
                } else responseResult = new NetworkResult(false);
            } else {
                // The failure text is read from frontMsg rather than msg; a missing key gives an
                // empty string.
                String msg = response.optString("frontMsg");
                responseResult = new NetworkResult(false, msg);
            }
        }

        return responseResult;
    }

    @Override
    public ResultInfo parseNetworkResponse(ResponseException e) {
        // Network errors carry no message, so callers cannot tell them apart from a reply with
        // missing data.
        return new NetworkResult(false);
    }
}
